package support;

import ads.AdParams;

/**
 * Skip rules of one ad, from the ad list's skip element: minDuration (-1 when the element is
 * absent) is the shortest ad, in seconds, that may be skipped; showAfter the seconds until the
 * close button appears, with a countdown before; showFor the seconds it then stays.
 */
public final class AdRules {

    private final int minDuration;
    private final int showAfter;
    private final int showFor;

    private boolean skippable = false;
    private boolean countdown = false;

    public AdRules(AdParams params) {
        // Without params there is no skip element, so no rule applies.
        minDuration = params != null ? params.getMinDuration() : -1;
        showAfter = params != null ? params.getShowAfter() : 0;
        showFor = params != null ? params.getShowFor() : 0;
    }

    /**
     * Updates the rules to the playback position; both values in seconds.
     *
     * @return true when the rules apply to this ad, so the close button and countdown follow them
     */
    public boolean updateProgress(int position, int duration) {
        // An ad shorter than minDuration follows no skip rule at all.
        boolean applies = hasCloseButtonRule() && duration >= minDuration;
        // The button shows in [showAfter, showAfter + showFor), e.g. 5 and 10 give seconds 5 to
        // 14. With showFor 0 the ad is never skippable.
        skippable = applies && position >= showAfter && position < showAfter + showFor;
        // The countdown runs until showAfter; with showAfter 0 there is none.
        countdown = applies && position < showAfter;
        return applies;
    }

    public boolean hasCloseButtonRule() {
        return minDuration >= 0;
    }

    public boolean hasCountdownRule() {
        return hasCloseButtonRule() && showAfter > 0;
    }

    public boolean canSkip() {
        return skippable;
    }

    public boolean isCountdownActive() {
        return countdown;
    }
}
