package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.AdScreen;

/**
 * Stand-in for the app.ads video tracking SDK: a request for a slot id (positive) with an accepted
 * privacy policy is ready; showAd shows it as a full screen dialog over the listener's activity.
 */
public class AdRequest {
    private SpinUpdateListener listener;
    private int slotId = 0;
    private final AdRequestBuilder builder = new AdRequestBuilder();
    private boolean ready = false;

    public void setListener(SpinUpdateListener spinUpdateListener) {
        listener = spinUpdateListener;
    }

    public void setSlotId(int id) {
        slotId = id;
    }

    public AdRequestBuilder getBuilder() {
        return builder;
    }

    public void requestAd() {
        final AdRequest request = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = slotId > 0 && builder.privacyPolicy;
                if (ready) {
                    listener.onRequestReady(request);
                } else {
                    listener.onRequestFailed();
                }
            }
        });
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        Activity activity = listener.getActivity();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(AdScreen.build(activity, "Video ad: " + builder.appName, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismissed();
            }
        });
        dialog.show();
        listener.onImpression();
    }
}
