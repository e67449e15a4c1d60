package com.video.adsdk.internal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.video.adsdk.VideoAdSDKListener;

import standin.AdScreen;

/** Stand-in for the com.video.adsdk SDK's ad activity: shows the video ad as a plain screen. */
public class ADActivity extends Activity {
    /** Set by VideoAdSDK before it starts this activity. */
    public static VideoAdSDKListener listener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdScreen.build(this, "Video ad", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
        listener.onAdvertisingWillShow();
        listener.onAdvertisingEventTracked("impression");
    }

    @Override
    public void finish() {
        super.finish();
        listener.onAdvertisingDidHide();
    }
}
