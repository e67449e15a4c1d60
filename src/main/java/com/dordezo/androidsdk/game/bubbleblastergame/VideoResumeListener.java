package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

/**
 * <p/>
 * listener for when the video is loaded and prepared to restart after a pause. Starts
 * the player and resumes the progress animation.
 */
class VideoResumeListener implements MediaPlayer.OnPreparedListener {


    final BubbleBlasterGameActivity activity;

    /**
     * activity instance
     * @param activity used to access all data, such as the animators.
     */
     VideoResumeListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;
    }


    //=============================================================

    @Override
    public void onPrepared (MediaPlayer mp) {

        // Any failure is only logged; the video then stays unstarted with no error exit.
        try {
            activity.log.debug("prepared");
            //Correct current position in case it was unintentionally changed
            if (mp.getCurrentPosition() != activity.pausePosition) {
                activity.log.debug("position was not stored, seeking to " + activity.pausePosition);
                mp.seekTo(activity.pausePosition);
            }
            // Seek before start so playback resumes at the saved position instead of wherever the
            // player reset to after re-preparing.
            mp.start();
            // Store the player only once it is started, so the progress listener sees a playing
            // instance.
            activity.gamePlayer = mp;
            activity.startProgressAnimation();
        } catch (Exception e) {
            activity.log.error("error in prepare listener", e);
        }

    }
}
