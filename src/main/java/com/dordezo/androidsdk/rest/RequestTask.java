/*
 * Adapts an SdkTask to AsyncTask. The object returned by the task's doInBackground is passed
 * unchanged to its onPostExecute.
 */
package com.dordezo.androidsdk.rest;

import android.os.AsyncTask;

/**
 * Runs one SdkTask as an AsyncTask.
 */
public class RequestTask extends AsyncTask<Void, Void, Object> {

    private final SdkTask task;

    public RequestTask(SdkTask task) {
        this.task = task;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return task.doInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        task.onPostExecute(result);
    }
}
