/*
 * Feeds a ChangeSubscriber states from a separate thread and then from the main thread, checking
 * that the user slice reaches the callback only when it differs from the last one, and on the main
 * looper.
 */
package io.intercom.android.sdk.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChangeSubscriberTest {
    @Test
    public void deliversEachChangedSliceOnceOnTheMainThread() throws Exception {
        List<String> got = new ArrayList<>();
        ChangeSubscriber<Map<String, String>, String> subscriber = new ChangeSubscriber<>(state -> state.get("user"),
                user -> got.add(user + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other")));
        // The same String objects are reused, so a repeated slice is equal both by equals and by
        // identity.
        String ann = "ann";
        String bob = "bob";
        Thread store = new Thread(() -> {
            subscriber.onStateChange(Map.of("user", ann));
            subscriber.onStateChange(Map.of("user", ann, "unread", "3"));
            subscriber.onStateChange(Map.of("user", bob));
        });
        store.start();
        store.join();
        // Nothing arrives before the main looper runs, so deliveries from another thread are
        // posted; the second state repeats ann and is dropped.
        assertEquals(List.of(), got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ann@main", "bob@main"), got);

        subscriber.onStateChange(Map.of("user", bob));
        subscriber.onStateChange(Map.of("user", ann));
        // From the main thread the delivery is immediate, with no idle, and bob, equal to the last
        // slice, is dropped.
        assertEquals(List.of("ann@main", "bob@main", "ann@main"), got);
    }
}
