package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

import java.util.LinkedList;

/**
 * ========================================================================
 * listener for when the video is loaded and prepared to be played. Sets up the bubbles and values and starts the video.
 */
class VideoBubbleSetupListener implements MediaPlayer.OnPreparedListener {

    final BubbleBlasterGameActivity activity;

    /**
     * activity instance
     * @param activity used to access all data, such as the animators.
     */
     VideoBubbleSetupListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;
    }

    //=============================================================

    @Override
    public void onPrepared (MediaPlayer mp) {

        activity.gamePlayer = mp;
        activity.gamePlayer.setScreenOnWhilePlaying(true);               //keep the screen on during playback
        //fetch video length
        activity.videoDuration = activity.gamePlayer.getDuration();
        activity.log.debug("duration " + activity.videoDuration);

        // Playback starts before the bubbles exist, so listeners reading bubbles must tolerate the
        // list not yet being filled.
        activity.gamePlayer.start();
        //one bubble per three seconds of video, leaving out the last three seconds
        activity.endFrame = (activity.videoDuration - 3000)/ 3000;
        activity.bubbles = new LinkedList<BubbleAnimator>();
        for (int i = 0; i < activity.endFrame; i++) {
            BubbleAnimator bubble = new BubbleAnimator();
            activity.bubbles.add(bubble);
        }
        activity.log.debug("created " + activity.endFrame + "bubbles");
        //Only if we have events, the progress animation is started
        if (activity.gameMediaEvents != null) {
            activity.startProgressAnimation();
        }
        //start animations
        activity.startCountAnimation();
    }
}
