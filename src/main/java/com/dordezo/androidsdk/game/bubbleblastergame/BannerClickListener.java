package com.dordezo.androidsdk.game.bubbleblastergame;

import com.dordezo.androidsdk.game.BannerRedirectListener;

/**
 * The debrief's banner click (tracking, then the redirect page once): see BannerRedirectListener.
 */
class BannerClickListener extends BannerRedirectListener {

    /**
     * Listeners given the same clicked array share one already-clicked flag.
     */
    BannerClickListener(BubbleBlasterGameActivity activity, boolean[] clicked) {
        super(activity, clicked);
    }
}
