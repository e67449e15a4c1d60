/*
 * When the redirect WebView is cancelled, clears the shared clicked flag so BannerClickListener
 * opens the redirect again on the next tap.
 */
package com.dordezo.androidsdk.game.blockgame;

import com.dordezo.androidsdk.interfaces.WebViewInterface;

class WebViewCancelListener implements WebViewInterface {
	final BannerClickListener parent;
	
	WebViewCancelListener(BannerClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onCancel() {
		parent.clicked[0] = false;
	}
}
