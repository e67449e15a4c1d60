package com.dordezo.androidsdk.game.spotgame;

import com.dordezo.androidsdk.game.BannerRedirectListener;

/**
 * The debrief's banner click (tracking, then the redirect page once): see BannerRedirectListener.
 */
class BannerClickListener extends BannerRedirectListener {

	/**
	 * clicked is the one-element flag behind the single redirect.
	 */
	BannerClickListener(SpotGameActivity activity, boolean[] clicked) {
		super(activity, clicked);
	}
}
