package com.soldanex.gan.internal;

import ads.AdParams;

/**
 * One banner ad of an ad list. Type 1 is page-url, 2 snippet, 3 snippet-url, 4 partner; for types
 * 1 and 3 the page at url is downloaded into content, type 2 brings its HTML in code.
 */
public final class BannerAd {

    final int adId;
    final AdParams params;
    /**
     * Type stays 0 until set. That matches none of the four kinds, so such an ad shows its
     * downloaded content.
     */
    private int type = 0;
    /**
     * A size of 0 means unset. The presenter then fills the width and wraps the height.
     */
    int width = 0;
    int height = 0;

    String impression;
    String click;
    String url;
    String code;
    String partner;
    String key;
    String content;

    public BannerAd(int adId, AdParams params) {
        this.adId = adId;
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
