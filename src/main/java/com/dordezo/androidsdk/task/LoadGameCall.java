/*
 * Holds a LoadGameRequest built from the context, zone id, reportResult flag and listener, and
 * passes it to ResultReporter.executeRequest when execute is called; the constructor itself starts
 * nothing.
 */
package com.dordezo.androidsdk.task;

import android.content.Context;

import com.dordezo.androidsdk.rest.LoadGameRequest;
import com.dordezo.androidsdk.rest.LoadGameListener;
import com.dordezo.androidsdk.service.ResultReporter;

/**
 * Loads a game.
 */
public class LoadGameCall {

    private LoadGameRequest loader;

    public LoadGameCall(Context context,
                        String zoneId,
                        boolean reportResult,
                        LoadGameListener listener) {
        loader = new LoadGameRequest(context, zoneId, reportResult, listener);
    }

    public void execute() {
        // execute call now
        ResultReporter.executeRequest(loader);
    }
}
