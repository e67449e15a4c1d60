package com.dordezo.androidsdk.game.communityquestgame;

import android.view.View;

/**
 * The overlay's download button during the video: a banner click that pauses the video while the
 * redirect is open and resumes it when the web view is cancelled.
 */
class DownloadClickListener extends BannerClickListener {

    final CommunityQuestGameActivity game;

    DownloadClickListener(CommunityQuestGameActivity activity) {
        super(activity, new boolean[1]);
        this.game = activity;
    }

    @Override
    public void onClick(View v) {
        // The video pauses only for a first click that will open the redirect while the video is
        // playing.
        if (!clicked[0] && activity.bannerEvents.containsKey("CLICK_REDIRECT")
                && game.gamePlayer != null && game.gamePlayer.isPlaying()) {
            game.pauseGameVideo();
        }
        super.onClick(v);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // gameVideo is nulled on completion, so no resume happens after the video has ended.
        if (game.gameVideo != null) {
            game.resumeGameVideo();
        }
    }
}
