package com.dordezo.androidsdk.game.bubbleblastergame;

import android.media.MediaPlayer;

/**
 * ==================================================================
 * listener for when the end card video is prepared again after a pause. The
 * player is started and kept muted.
 */
class EndcardResumeListener implements MediaPlayer.OnPreparedListener {

    final BubbleBlasterGameActivity activity;

    /**
     * activity instance
     * @param activity used to access all data, such as the animators.
     */
    EndcardResumeListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;

    }

    //=============================================================

    @Override
    public void onPrepared (MediaPlayer mp) {

       // Failures are logged only; the player reference may then stay unset.
       try {
           //start the end card player, always muted in this case
            mp.start();
           // This is stored only after start returns, so a throwing start leaves endcardPlayer as
           // it was.
           activity.endcardPlayer = mp;
           activity.endcardPlayer.setVolume(0.0f,0.0f);
        } catch (Exception e) {
            // Catching here keeps an exception out of the media player's prepared callback.
            activity.log.error("error in prepare listener", e);
        }

    }
}
