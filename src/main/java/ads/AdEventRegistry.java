/*
 * Routes display events to the listener that a showing adapter registered under its ad id, so code
 * holding only the id and params can still reach that listener. register must come before any
 * notify call for that id; each notify method looks the listener up and does nothing when none is
 * registered. finishAndRemove ends the display: it drops the entry and then calls onAdFinished, so
 * later events for that id are ignored.
 */
package ads;

import android.util.SparseArray;

/**
 * Keeps the event listeners of displayed ads by ad id
 *
 *
 */
public final class AdEventRegistry {

    /**
     * A later register with the same id replaces the earlier listener.
     */
    private static SparseArray<AdEventListener> listeners = new SparseArray<AdEventListener>();

    public static void register(int id, AdEventListener callback) {
        AdEventRegistry.listeners.put(id, callback);
    }

    public static void notifyClicked(int adId, AdParams adProperties) {
        AdEventListener callback = AdEventRegistry.listeners.get(adId);
        if (callback != null) {
            callback.onAdClicked(adId, adProperties);
        }
    }

    public static void notifyClosed(int adId, AdParams adProperties) {
        AdEventListener callback = AdEventRegistry.listeners.get(adId);
        if (callback != null) {
            callback.onAdClosed(adId, adProperties);
        }
    }

    public static void notifyShown(int adId, AdParams adProperties) {
        AdEventListener callback = AdEventRegistry.listeners.get(adId);
        if (callback != null) {
            callback.onAdShown(adId, adProperties);
        }
    }

    public static void notifyImpression(int adId, AdParams adProperties) {
        AdEventListener callback = AdEventRegistry.listeners.get(adId);
        if (callback != null) {
            callback.onAdImpression(adId, adProperties);
        }
    }

    public static void notifyProgress(int adId, AdParams adProperties, String event) {
        AdEventListener callback = AdEventRegistry.listeners.get(adId);
        if (callback != null) {
            callback.onAdProgress(adId, adProperties, event);
        }
    }
    
    public static void finishAndRemove(int adId, AdParams adProperties) {
        AdEventListener callback = AdEventRegistry.listeners.get(adId);
        if (callback != null) {
            // Removing before onAdFinished runs means a listener that starts another display under
            // the same id from inside onAdFinished keeps its new registration.
            AdEventRegistry.listeners.remove(adId);
            callback.onAdFinished();
        }
    }
}
