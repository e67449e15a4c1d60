package ads;

/**
 * Receives the result of loading an ad
 *
 *
 */
public interface AdLoadListener {

    /**
     * tell adapter manager, that ad is loaded
     *
     * @param adapter
     */
    void onAdLoaded(AdAdapter adapter);

    /**
     * tell adapter manager, that loading ad failed
     *
     * @param adapter
     */
    void onAdFailed(AdBase adapter);
}
