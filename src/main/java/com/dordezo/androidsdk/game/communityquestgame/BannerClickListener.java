package com.dordezo.androidsdk.game.communityquestgame;

import com.dordezo.androidsdk.game.BannerRedirectListener;

/**
 * The debrief's banner click (tracking, then the redirect page once): see BannerRedirectListener.
 */
class BannerClickListener extends BannerRedirectListener {

    /**
     * A shared clicked array ties this listener's click state to the others that hold it.
     */
    BannerClickListener(CommunityQuestGameActivity activity, boolean[] clicked) {
        super(activity, clicked);
    }
}
