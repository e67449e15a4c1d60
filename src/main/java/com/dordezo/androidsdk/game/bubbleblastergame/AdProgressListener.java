package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.ValueAnimator;

import com.dordezo.androidsdk.service.AdEventDispatcher;

/**
 * Fires the progress events (if available) and updates the progress bar.
 * Based on played time/total time of the video and available events relays the matching event
 * and updates an optional progress bar.
 */
class AdProgressListener implements ValueAnimator.AnimatorUpdateListener {

    final BubbleBlasterGameActivity activity;

    /**
     * activity instance
     * @param activity used to access all data, such as the animators.
     */
    AdProgressListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;

    }

    //=============================================================

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Exceptions are logged and swallowed, so they do not propagate out of the animator's
        // update callback.
        try {
            //only handle progress while the video is playing

            if ((activity.gamePlayer != null) && (activity.gamePlayer.isPlaying())) {
                // Assumes gameMediaEvents is non-null; this listener only runs after
                // startProgressAnimation, which the setup listener gates on events existing.
                activity.fireImpressionEvents();
                //fire the enter fullscreen event if not already done
                if (activity.gameMediaEvents.containsKey("AD_ENTER_FULLSCREEN")) {
                    // fireImpressionEvents above runs on every update while playing; this event
                    // fires only once.
                    AdEventDispatcher.dispatch(activity, "AD_ENTER_FULLSCREEN", activity.gameMediaEvents.get("AD_ENTER_FULLSCREEN"));
                    // Removing the key from the activity's map is what makes each event fire at
                    // most once.
                    activity.gameMediaEvents.remove("AD_ENTER_FULLSCREEN");    //remove from available events
                    activity.log.debug("fired event for AdEventStrings.AD_ENTER_FULLSCREEN");
                }
                // The quartile checks are independent, so a jump past 75% fires all three in one
                // update, in order. A videoDuration of 0 makes the ratio Infinity for any position
                // above 0, firing all of them, and NaN at position 0, firing none. The ratio is
                // not clamped, so a position past videoDuration gives a progress width above 1.
                int currentPos = activity.gamePlayer.getCurrentPosition();
                //Each check fires the quartile event once the progress is reached and removes it from further checks.
                //display first quartile
                if (((currentPos / (double) activity.videoDuration) >= 0.25) && activity.gameMediaEvents.containsKey("AD_DISPLAY_FIRST_QUARTILE")) {
                    AdEventDispatcher.dispatch(activity, "AD_DISPLAY_FIRST_QUARTILE", activity.gameMediaEvents.get("AD_DISPLAY_FIRST_QUARTILE"));
                    activity.gameMediaEvents.remove("AD_DISPLAY_FIRST_QUARTILE");    //remove from available events
                    activity.log.debug("fired event for AdEventStrings.AD_DISPLAY_FIRST_QUARTILE");
                }
                //display midpoint
                if (((currentPos / (double) activity.videoDuration) >= 0.5) && activity.gameMediaEvents.containsKey("AD_DISPLAY_MIDPOINT")) {
                    AdEventDispatcher.dispatch(activity, "AD_DISPLAY_MIDPOINT", activity.gameMediaEvents.get("AD_DISPLAY_MIDPOINT"));
                    activity.gameMediaEvents.remove("AD_DISPLAY_MIDPOINT");    //remove from available events
                    activity.log.debug("fired event for AdEventStrings.AD_DISPLAY_MIDPOINT");
                }

                //display third quartile
                if (((currentPos / (double) activity.videoDuration) >= 0.75) && activity.gameMediaEvents.containsKey("AD_DISPLAY_THIRD_QUARTILE")) {
                    AdEventDispatcher.dispatch(activity, "AD_DISPLAY_THIRD_QUARTILE", activity.gameMediaEvents.get("AD_DISPLAY_THIRD_QUARTILE"));
                    activity.gameMediaEvents.remove("AD_DISPLAY_THIRD_QUARTILE");    //remove from available events
                    activity.log.debug("fired event for AdEventStrings.AD_DISPLAY_THIRD_QUARTILE");
                }

                // Ratio is position over duration, e.g. 15000/30000 gives half width.
                if (activity.progressBar != null) {
                    //update progressbar on screen
                    activity.setProgressWidth(((double) currentPos) / activity.videoDuration);
                }

            }
        } catch (Exception e) {
            activity.log.error("error within animation of BubbleBlaster", e);
        }
    }

}
