package com.dordezo.androidsdk.game.onehandedbanditgame;

import com.dordezo.androidsdk.game.BannerRedirectListener;

/**
 * The debrief's banner click (tracking, then the redirect page once): see BannerRedirectListener.
 */
class BannerClickListener extends BannerRedirectListener {

    /**
     * clicked is handed to BannerRedirectListener, which keeps the redirect to one.
     */
    BannerClickListener(OneHandedBanditGameActivity activity, boolean[] clicked) {
        super(activity, clicked);
    }
}
