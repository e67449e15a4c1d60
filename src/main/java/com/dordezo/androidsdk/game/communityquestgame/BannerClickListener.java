package com.dordezo.androidsdk.game.communityquestgame;

import com.dordezo.androidsdk.game.BannerRedirectListener;

/**
 * The debrief's banner click (tracking, then the redirect page once): see BannerRedirectListener.
 */
class CounterUpdateListener2 extends BannerRedirectListener {

    CounterUpdateListener2(CommunityQuestGameActivity activity, boolean[] clicked) {
        super(activity, clicked);
    }
}
