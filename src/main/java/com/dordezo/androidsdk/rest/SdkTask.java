package com.dordezo.androidsdk.rest;

/**
 * Work that RequestTask runs: doInBackground on a pool thread, onPostExecute with its result on
 * the main thread.
 */
public abstract class SdkTask {

    /**
     * The returned value reaches onPostExecute unchanged; LoadGameRequest returns a Boolean.
     */
    public abstract Object doInBackground();

    public abstract void onPostExecute(Object result);
}
