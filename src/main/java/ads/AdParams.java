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
    private String clickAddition;
    private String impressionAddition;
    private String vastEventAddition;
    private int reloadDuration = 0;

    public AdParams(String id) {
        this.settings = new AdSettings(id);
    }

    /**
     * Only the settings reference is shared; the click, impression and vast event additions and
     * reloadDuration start unset and at 0 in the copy. A minDuration set on the copy changes the
     * original too.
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
     * A null click addition falls back to def, which is also how its setter can clear it.
     */
    public final String getClickAdditionOrDefault(String def) {
        return this.clickAddition != null ? this.clickAddition : def;
    }

    public final void setClickAddition(String clickAddition) {
        this.clickAddition = clickAddition;
    }

    public final String getImpressionAdditionOrDefault(String def) {
        return this.impressionAddition != null ? this.impressionAddition : def;
    }

    public final void setImpressionAddition(String impressionAddition) {
        this.impressionAddition = impressionAddition;
    }

    public final String getVastEventAdditionOrDefault(String def) {
        return this.vastEventAddition != null ? this.vastEventAddition : def;
    }

    public final void setVastEventAddition(String vastEventAddition) {
        this.vastEventAddition = vastEventAddition;
    }

    public final int getMinDuration() {
        return this.settings.getMinDuration();
    }

    public final void setMinDuration(int minDuration) {
        this.settings.setMinDuration(minDuration);
    }

    public final int getShowAfter() {
        return this.settings.getShowAfter();
    }

    public final void setShowAfter(int showAfter) {
        this.settings.setShowAfter(showAfter);
    }

    public final int getShowFor() {
        return this.settings.getShowFor();
    }

    public final void setShowFor(int showFor) {
        this.settings.setShowFor(showFor);
    }

    /**
     * reloadDuration lives on AdParams itself and is never shared through the settings.
     */
    public final void setReloadDuration(int reloadDuration) {
        this.reloadDuration = reloadDuration;
    }

    public final int getReloadDuration() {
        return this.reloadDuration;
    }
}
