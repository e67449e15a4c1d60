/*
 * Each life-cycle override first asks the presenter's before-hook and calls the Activity's own
 * method only when that returns true. It then runs the presenter's after-hook. While no presenter
 * exists, every override acts as a plain Activity.
 */
package com.stroeermobilemedia.sdk;

import android.app.Activity;
import android.os.Bundle;

import ad.player.PlayerLifecycle;

/**
 * Full screen activity that hosts an interstitial. The intent's "contentClass" names the presenter
 * (a PlayerLifecycle with a constructor taking this activity); the life cycle, back key and finish
 * are forwarded to it.
 */
public class SMMSDKPlayer extends Activity {

    private PlayerLifecycle content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reflection needs a public constructor taking exactly SMMSDKPlayer. A missing extra, an
        // unknown class, a wrong constructor or a failed cast all end in the catch.
        try {
            content = (PlayerLifecycle) Class.forName(getIntent().getStringExtra("contentClass"))
                    .getConstructor(SMMSDKPlayer.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            // content is still null here, so the finish override goes straight to super.finish;
            // return skips the presenter's onCreate.
            finish();
            return;
        }
        content.onCreate(getIntent(), savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super saves the view state first, then the presenter adds its own entries to the same
        // bundle.
        super.onSaveInstanceState(outState);
        if (content != null) {
            content.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        // The null check covers an activity whose onCreate failed: it has already called finish,
        // but later life-cycle calls still arrive.
        if (content == null || content.onBeforeStart()) {
            super.onStart();
        }
        if (content != null) {
            content.onAfterStart();
        }
    }

    @Override
    protected void onResume() {
        if (content == null || content.onBeforeResume()) {
            super.onResume();
        }
        if (content != null) {
            content.onAfterResume();
        }
    }

    @Override
    protected void onPause() {
        if (content == null || content.onBeforePause()) {
            super.onPause();
        }
        if (content != null) {
            content.onAfterPause();
        }
    }

    @Override
    protected void onStop() {
        if (content == null || content.onBeforeStop()) {
            super.onStop();
        }
        if (content != null) {
            content.onAfterStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (content == null || content.onBeforeDestroy()) {
            super.onDestroy();
        }
        if (content != null) {
            content.onAfterDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // When the presenter returns false, it consumes the back key and the activity stays open.
        if (content == null || content.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // When the presenter returns false, the activity stays open despite the finish call.
        if (content == null || content.finish()) {
            super.finish();
        }
    }
}
