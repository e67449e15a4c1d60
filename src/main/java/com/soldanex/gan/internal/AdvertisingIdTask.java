package com.soldanex.gan.internal;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Runs in the background and fetches the Google play advertising ID
 */
final class AdvertisingIdTask extends AsyncTask {

    private String advertisingId;
    private boolean limitAdTracking;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The result is always null. The fetched values are passed through fields to
        // onPostExecute.
        return this.fetchAdvertisingId();
    }

    @Override
    protected final void onPostExecute(Object result) {
        //set the advertising id in the GanAdManager by calling its setTargeting() method
        GanAdManager.getInstance().setTargeting(this.advertisingId, this.limitAdTracking);
    }


    private Void fetchAdvertisingId() {
        try {
            AdvertisingIdClient.Info info = null;
            // Any lookup failure, including a missing class, lands in the catch block, so the
            // fields keep their defaults.
            Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (clientClass != null) {
                //then the client exists
                Context context = GanAdManager.getInstance().getContext();
                info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                this.advertisingId = info.getId();
                this.limitAdTracking = info.isLimitAdTrackingEnabled();
                //note we do not set the targeting in this case, this will be done in the onPostExecute() method
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
