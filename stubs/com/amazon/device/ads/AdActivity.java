package com.amazon.device.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import standin.AdScreen;

/** Stand-in for the Amazon Mobile Ads SDK's ad activity: shows the interstitial as a plain screen. */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdScreen.build(this, "Amazon interstitial", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
    }

    @Override
    public void finish() {
        super.finish();
        if (InterstitialAd.showing != null) {
            InterstitialAd.showing.dismissed();
        }
    }
}
