package ads;

/**
 * This is the base class for all adapters
 *
 *
 */
public class AdBase {

    /**
     * this stores the internal adapter id
     */
    protected int id;
    /**
     * reference to shared params
     */
    protected AdParams params;

    /**
     * constructor
     *
     * @param id
     * @param params
     */
    public AdBase(int id, AdParams params) {
        // The id doubles as the key under which AdEventRegistry holds the listener of a displayed
        // ad.
        this.id = id;
        // The reference is stored, not copied, so changes made through it show up in every holder.
        this.params = params;
    }

    public final int getId() {
        return id;
    }

    public final AdParams getParams() {
        return params;
    }
}
