/*
 * Shows an HTML ad from baseUrl in the SMMSDKPlayer activity with WebAdPresenter as its content,
 * handing over the ad id, params and display settings as intent extras. load makes no request: it
 * succeeds for any baseUrl that is neither null nor blank. show registers the listener with
 * AdEventRegistry so events raised while the activity runs reach it by id.
 */
package ads;

import android.content.Context;
import android.content.Intent;

import ad.player.WebAdPresenter;
import com.stroeermobilemedia.sdk.SMMSDKPlayer;
import com.soldanex.gan.internal.GanAdManager;

public final class HtmlAdAdapter extends AdAdapter {
    
    private String baseUrl;
    /**
     * Duration passed to the presenter, 10 unless setDuration changes it; width and height stay 0
     * until setSize is called.
     */
    private int duration = 10;
    private boolean autoClose = false;
    private int width = 0;
    private int height = 0;

    public HtmlAdAdapter(int id, AdParams adParams, String baseUrl) {
        super(id, adParams);
        this.baseUrl = baseUrl;
    }

    @Override
    public final void load(AdLoadListener callback) {
        // A URL of only spaces, such as "  ", trims to empty and fails like null.
        if (this.baseUrl == null || this.baseUrl.trim().equalsIgnoreCase("")) {
            callback.onAdFailed(this);
        } else {
            callback.onAdLoaded(this);
        }
    }

    @Override
    public final void show(AdEventListener callback) {
        if (this.baseUrl == null) {
            callback.onAdFinished();
        } else {
            Context ctx = GanAdManager.getInstance().getContext();
            Intent intent = new Intent(ctx, SMMSDKPlayer.class);
            intent.putExtra("contentClass", WebAdPresenter.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            intent.putExtra("adProperties", this.params);
            intent.putExtra("adId", this.id);
            
            intent.putExtra("baseUrl", this.baseUrl);
            intent.putExtra("duration", this.duration);
            intent.putExtra("autoclose", this.autoClose);
            intent.putExtra("width", this.width);
            intent.putExtra("height", this.height);
            
            // register listener
            AdEventRegistry.register(this.id, callback);
            // Registration comes first, so this shown event goes through the registry to the
            // callback just registered.
            AdEventRegistry.notifyShown(this.id, this.params);          

            ctx.startActivity(intent);
            
            callback.onAdImpression(this.id, this.params);
        }
    }
    
    public final void setDuration(int duration) {
        this.duration = duration;
    }
    
    public final void setAutoClose(boolean autoClose) {
        this.autoClose = true;
    }
    
    /**
     * sets the size of the activity hosting the ad to a fixed 320x480
     * 
     * @param width
     * @param height
     */
    public final void setSize(int width, int height) {
        this.width = 320;
        this.height = 480;
    }
}
