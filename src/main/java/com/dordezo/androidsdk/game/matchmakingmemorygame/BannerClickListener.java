package com.dordezo.androidsdk.game.matchmakingmemorygame;

import com.dordezo.androidsdk.game.BannerRedirectListener;

/**
 * The debrief's banner click (tracking, then the redirect page once): see BannerRedirectListener.
 */
class BannerClickListener extends BannerRedirectListener {

    /**
     * Listeners given the same clicked array share one already-clicked flag.
     */
    BannerClickListener(MatchMakingMemoryGameActivity activity, boolean[] clicked) {
        super(activity, clicked);
    }
}
