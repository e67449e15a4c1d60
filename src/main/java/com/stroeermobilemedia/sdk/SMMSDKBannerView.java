package com.stroeermobilemedia.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.soldanex.gan.internal.BannerPresenter;
import com.soldanex.gan.internal.GanAdManager;

/**
 * A banner slot. Once attached to a window it loads a banner ad list from the ad server and shows
 * the first supported banner; its BannerPresenter renders it and refreshes it.
 */
public class SMMSDKBannerView extends FrameLayout {

    private final BannerPresenter implementation;

    public SMMSDKBannerView(Context context) {
        this(context, null);
    }

    public SMMSDKBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created once per view. The presenter registers itself for visibility changes at
        // construction.
        implementation = new BannerPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is detached and attached again loads a fresh ad
        // list.
        GanAdManager.getInstance().loadBanner(this, null);
    }

    private BannerPresenter getImplementation() {
        return implementation;
    }
}
