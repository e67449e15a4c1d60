package ads;

import java.io.Serializable;

/**
 * accessor methods for adapter parameters
 * 
 *
 */
public final class AdParams implements Serializable {

    /**
     * AdParams travels as a Serializable intent extra to the player activity, so the field layout
     * must stay compatible with this value.
     */
    private static final long serialVersionUID = 587026138421263412L;

    private AdSettings settings;
    private String name;
    private String title;
    private String description;
    private int retries = 0;

    public AdParams(String appId) {
        this.settings = new AdSettings(appId);
    }

    /**
     * Only the settings reference is shared; name, title, description and retries start unset and
     * at 0 in the copy. A rank set on the copy changes the original too.
     */
    public AdParams(AdParams adParams) {
        this.settings = adParams.settings;
    }

    public final String getOverrideIdOrDefault(String def) {
        return this.settings.getOverrideIdOrDefault(def);
    }

    public final void setOverrideId(String id) {
        this.settings.setOverrideId(id);
    }

    public final String getId() {
        return this.settings.getId();
    }

    /**
     * A null name falls back to def, which is also how the name setter can clear it.
     */
    public final String getNameOrDefault(String def) {
        return this.name != null ? this.name : def;
    }

    public final void setName(String id) {
        this.name = id;
    }

    public final String getTitleOrDefault(String def) {
        return this.title != null ? this.title : def;
    }

    public final void setTitle(String id) {
        this.title = id;
    }

    public final String getDescriptionOrDefault(String def) {
        return this.description != null ? this.description : def;
    }

    public final void setDescription(String id) {
        this.description = id;
    }

    public final int getRank() {
        return this.settings.getRank();
    }

    public final void setRank(int rank) {
        this.settings.setRank(rank);
    }

    public final int getLoads() {
        return this.settings.getLoads();
    }

    public final void setLoads(int loads) {
        this.settings.setLoads(loads);
    }

    public final int getTimeout() {
        return this.settings.getTimeout();
    }

    public final void setTimeout(int timeout) {
        this.settings.setTimeout(timeout);
    }

    /**
     * Retries live on AdParams itself and are never shared through the settings.
     */
    public final void setRetries(int retries) {
        this.retries = retries;
    }

    public final int getRetries() {
        return this.retries;
    }
}
