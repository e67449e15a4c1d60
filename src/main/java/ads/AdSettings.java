package ads;

import java.io.Serializable;

/**
 * Holds the values that every AdParams built from one constructor call shares; the copy
 * constructor passes the same instance on.
 */
public final class AdSettings implements Serializable{
    private static final long serialVersionUID = -7210806705850386642L;

    private String overrideId = null;
    
    private String id = null;

    /**
     * -1 marks a rank that has not been set yet.
     */
    private int rank = -1;

    private int loads = 0;

    /**
     * Timeout defaults to 1000; the unit is not stated here.
     */
    private int timeout = 1000;

    public AdSettings(String id) {
        this.id = id;
    }

    public final String getOverrideIdOrDefault(String def) {
        return this.overrideId != null ? this.overrideId : def;
    }

    public final void setOverrideId(String id) {
        this.overrideId = id;
    }

    public final String getId() {
        return this.id;
    }


    public final int getRank() {
        return this.rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getLoads() {
        return this.loads;
    }

    public final void setLoads(int loads) {
        this.loads = loads;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
