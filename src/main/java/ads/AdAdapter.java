package ads;

/**
 * base class for all ad adapers
 *
 *
 */
public abstract class AdAdapter extends AdBase {
    /**
     * constructor
     *
     * @param id
     * @param adParams
     */
    public AdAdapter(int id, AdParams adParams) {
        // Both values are kept as given; the adapter manager tells adapters apart by this id.
        super(id, adParams);
    }

    /**
     * This method should contain the code neccessary to load an ad
     *
     * @param callback
     */
    public abstract void load(AdLoadListener callback);

    /**
     * This method should contain the code neccessary to display an
     * ad that has benn loaded successfully
     *
     * @param callback
     */
    public abstract void show(AdEventListener callback);
}
