package io.intercom.android.sdk.utilities;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;

import io.intercom.android.sdk.store.Store;

/**
 * This class is responsible for connecting a Store to the mainThread.
 * As input it takes a selector which allows you to subscribe to any subset of the Store state.
 * The downstream listener is notified anytime the selected state changes value.
 * The notification is done from the mainThread
 * This class does the heavy lifting of filtering the events coming from the Store and only dispatches real state changes exactly once.
 * We check for state changes from the updating thread to ensure we are only updating the UI thread once.
 *
 * @param <S> Original state from Store
 * @param <T> Subset of the original state that this subscriber is interested
 */
public class ChangeSubscriber<S, T> implements Store.Subscriber<S> {

    private final Store.Selector<S, T> selector;
    private final Handler mainHandler;
    final Store.Subscriber<T> subscriber;
    private T last = null;

    @VisibleForTesting
    ChangeSubscriber(Store.Selector<S, T> selector, Store.Subscriber<T> subscriber, Handler mainHandler) {
        this.selector = selector;
        this.subscriber = subscriber;
        this.mainHandler = mainHandler;
    }

    public ChangeSubscriber(Store.Selector<S, T> selector, Store.Subscriber<T> subscriber) {
        this(selector, subscriber, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onStateChange(final S state) {
        final T current = selector.transform(state);
        // Compares references, not equals(), so a selector must return the same instance when its
        // slice is unchanged; a new but equal object is still delivered.
        if (last != current) {
            // Callers already on the main thread are notified at once, dropping older values still
            // queued; others are handed to mainHandler so the subscriber always runs on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainHandler.removeCallbacksAndMessages(null);
                subscriber.onStateChange(current);
            } else {
                // The runnable captures current, so a later state change cannot alter the value
                // this post delivers.
                mainHandler.post(new Runnable() {
                    public void run() {
                        subscriber.onStateChange(current);
                    }
                });
            }
            //state changes should be processed exactly once
            last = current;
        }
    }
}
