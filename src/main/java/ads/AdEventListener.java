package ads;

/**
 * Receives the events of an ad that is being displayed
 *
 *
 */
public interface AdEventListener {

    /**
     * Tell adapter manager, that we're done
     *
     */
    void onAdFinished();

    /**
     * ad was clicked
     *
     * @param id
     * @param params
     */
    void onAdClicked(int id, AdParams params);

    /**
     * ad playback reached a progress event
     *
     * @param id
     * @param params
     * @param event
     */
    void onAdProgress(int id, AdParams params, String event);

    /**
     * ad was closed
     *
     * @param id
     * @param params
     */
    void onAdClosed(int id, AdParams params);

    /**
     * ad was shown
     *
     * @param id
     * @param params
     */
    void onAdShown(int id, AdParams params);

    /**
     * ad was impressed
     *
     * @param id
     * @param params
     */
    void onAdImpression(int id, AdParams params);
}
