package app.ads;

import android.app.Activity;

/** Stand-in for the app.ads video tracking SDK: events of an ad request. */
public interface SpinUpdateListener {
    void onRequestReady(AdRequest adRequest);

    void onRequestFailed();

    void onDismissed();

    Activity getActivity();

    void onImpression();

    void onFirstQuartile();

    void onMidpoint();

    void onThirdQuartile();

    void onClicked();

    void onComplete();
}
