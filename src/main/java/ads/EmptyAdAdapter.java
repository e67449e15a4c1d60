package ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldanex.gan.internal.GanAdManager;
import network.AdUrlBuilder;
import network.HttpRequest;

/**
 * Holds no ad of its own: load only pings and reports failure, so show runs only if a caller
 * ignores that failure.
 */
public final class EmptyAdAdapter extends AdAdapter {

    public EmptyAdAdapter(int id, AdParams adParams) {
        super(id, adParams);
    }
    // final fallback that always fails;
    // it reports the adapter configured as 'empty'
    @Override
    public final void load(final AdLoadListener callback) {
        // The id stored under "empty" may be null; buildUrl then decides whether a URL is built.
        SharedPreferences prefs = GanAdManager.getInstance().getContext()
                .getSharedPreferences("GAN_PREFS", Context.MODE_PRIVATE);
        String id = prefs.getString("empty", null);
        String uri = AdUrlBuilder.buildUrl(id, this, this.getParams());
        // A null URL skips only the ping; onAdFailed below fires either way.
        if (uri != null) {
            // inform the mediation server so the call to
            // empty shows up in statistics
            HttpRequest.send(uri, GanAdManager.getInstance().getContext());
        }
        // Load always fails, so the manager moves past this adapter after the ping.
        callback.onAdFailed(this);
    }

    @Override
    public final void show(AdEventListener callback) {
        // not reached in practice, since load always fails
        callback.onAdFinished();
    }
}
