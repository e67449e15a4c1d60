/*
 * Holds the per-ad display settings that AdParams delegates to and that its copy constructor
 * shares by reference, so a change made through any copy is seen by all. It is Serializable so it
 * travels with AdParams, for example in intent extras.
 */
package ads;

import java.io.Serializable;

public final class AdSettings implements Serializable{
    private static final long serialVersionUID = -7210806705850386642L;

    private String overrideId = null;
    
    private String id = null;

    /**
     * -1 marks a minDuration that has not been set yet.
     */
    private int minDuration = -1;

    private int showAfter = 0;

    /**
     * showFor, in seconds, defaults to 1000.
     */
    private int showFor = 1000;

    public AdSettings(String id) {
        this.id = id;
    }

    /**
     * A null overrideId, the initial value, falls back to def; setOverrideId(null) restores that
     * fallback.
     */
    public final String getOverrideIdOrDefault(String def) {
        return this.overrideId != null ? this.overrideId : def;
    }

    public final void setOverrideId(String id) {
        this.overrideId = id;
    }

    public final String getId() {
        return this.id;
    }


    public final int getMinDuration() {
        return this.minDuration;
    }

    public final void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public final int getShowAfter() {
        return this.showAfter;
    }

    public final void setShowAfter(int showAfter) {
        this.showAfter = showAfter;
    }

    public final int getShowFor() {
        return this.showFor;
    }

    public final void setShowFor(int showFor) {
        this.showFor = showFor;
    }

}
