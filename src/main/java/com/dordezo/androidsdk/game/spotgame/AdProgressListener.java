/*
 * On each tick of the activity's progress animator, while the video player is playing, fires
 * impression events, sends one-time fullscreen and quartile tracking events from the activity's
 * gameMediaEvents map, and refreshes the countdown. Each tracking event is removed from the map
 * once dispatched, so it fires at most once per entry. An IllegalStateException tears down the
 * shared progressAnimator; any other exception is only logged and ticks continue.
 */
package com.dordezo.androidsdk.game.spotgame;

import android.animation.ValueAnimator;

import com.dordezo.androidsdk.service.AdEventDispatcher;

class AdProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final SpotGameActivity activity;

    AdProgressListener(SpotGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        try {
            if ((activity.videoPlayer != null) && activity.videoPlayer.isPlaying()) {
                activity.fireImpressionEvents();
                // Fires on the first tick that finds the player playing, since the key is removed
                // right after dispatch.
                if (activity.gameMediaEvents.containsKey("AD_ENTER_FULLSCREEN")) {
                    AdEventDispatcher.dispatch(activity, "AD_ENTER_FULLSCREEN", activity.gameMediaEvents.get("AD_ENTER_FULLSCREEN"));
                    activity.gameMediaEvents.remove("AD_ENTER_FULLSCREEN");
                    SpotGameActivity.logger.debug("fired event for AdEventStrings.AD_ENTER_FULLSCREEN");

                }
                int currentPosition = activity.videoPlayer.getCurrentPosition();
                // The double cast avoids integer division, which would give 0 until the end; e.g.
                // position 7500 of duration 30000 gives 0.25. If one tick jumps past several
                // thresholds, every pending quartile fires in that tick, in order.
                if (((double) currentPosition / activity.videoDuration >= 0.25) && activity.gameMediaEvents.containsKey("AD_DISPLAY_FIRST_QUARTILE")) {
                    AdEventDispatcher.dispatch(activity, "AD_DISPLAY_FIRST_QUARTILE", activity.gameMediaEvents.get("AD_DISPLAY_FIRST_QUARTILE"));
                    activity.gameMediaEvents.remove("AD_DISPLAY_FIRST_QUARTILE");
                    SpotGameActivity.logger.debug("fired event for AdEventStrings.AD_DISPLAY_FIRST_QUARTILE");

                }
                if (((double) currentPosition / activity.videoDuration >= 0.5) && activity.gameMediaEvents.containsKey("AD_DISPLAY_MIDPOINT")) {
                    AdEventDispatcher.dispatch(activity, "AD_DISPLAY_MIDPOINT", activity.gameMediaEvents.get("AD_DISPLAY_MIDPOINT"));
                    activity.gameMediaEvents.remove("AD_DISPLAY_MIDPOINT");
                    SpotGameActivity.logger.debug("fired event for AdEventStrings.AD_DISPLAY_MIDPOINT");

                }
                if (((double) currentPosition / activity.videoDuration >= 0.75) && activity.gameMediaEvents.containsKey("AD_DISPLAY_THIRD_QUARTILE")) {
                    AdEventDispatcher.dispatch(activity, "AD_DISPLAY_THIRD_QUARTILE", activity.gameMediaEvents.get("AD_DISPLAY_THIRD_QUARTILE"));
                    activity.gameMediaEvents.remove("AD_DISPLAY_THIRD_QUARTILE");
                    SpotGameActivity.logger.debug("fired event for AdEventStrings.AD_DISPLAY_THIRD_QUARTILE");
                }
                // With position 7500 of 30000, the countdown gets 22500 remaining and fraction
                // 0.25.
                if (activity.showCountdown) {
                    activity.updateCountdown(activity.videoDuration - currentPosition, (double) currentPosition / activity.videoDuration);
                }
            }
        } catch (IllegalStateException e) {
            SpotGameActivity.logger.error("illegalStateException within animation of spotGame", e);
            // Removes the listeners and cancels the animator, then clears the activity's field.
            activity.progressAnimator.removeAllListeners();
            activity.progressAnimator.cancel();
            activity.progressAnimator = null;
        } catch (Exception e) {
            SpotGameActivity.logger.error("error within animation of spotGame", e);
        }

    }
}
