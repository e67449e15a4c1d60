package com.chartboost.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import standin.AdScreen;

/** Stand-in for the Chartboost SDK's impression activity: shows the interstitial as a plain screen. */
public class CBImpressionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any tap closes the screen, and didClickInterstitial never fires, unlike the real SDK on
        // an ad click.
        setContentView(AdScreen.build(this, "Chartboost interstitial", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
        Chartboost.displayed(getIntent().getStringExtra("location"));
    }

    @Override
    public void finish() {
        super.finish();
        Chartboost.closed(getIntent().getStringExtra("location"));
    }
}
