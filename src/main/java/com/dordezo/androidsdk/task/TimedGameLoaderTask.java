/*
 * Repeats game loading on a timer. onPreExecute can load once on the UI thread. The background
 * loop then sleeps for a delay chosen by the static loopState and calls publishProgress, whose
 * UI-thread handler runs GameLoader.loadGame while the static running flag is set. Clearing
 * running stops the loop after its current sleep; an interrupt or other exception stops it at
 * once.
 */
package com.dordezo.androidsdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dordezo.androidsdk.service.GameLoader;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.log.Logger;

/**
 * Background task that periodically triggers game loading.
 */
public class TimedGameLoaderTask extends AsyncTask {

    private final static Logger LOG = new Logger(TimedGameLoaderTask.class.getSimpleName());

    /**
     * Static and volatile, so any thread can clear it, and every instance shares it, so clearing
     * it stops every running loop.
     */
    public static volatile boolean running = false;
    /**
     * Index into the delay ladder of 5 s, 20 s, 60 s, 300 s, 600 s and 1800 s; any other value
     * also waits 1800 s.
     */
    public static int loopState = 0;

    private Context context;
    private boolean autoLoad;
    private String zoneId;

    public TimedGameLoaderTask(Context context, String zoneId, boolean autoLoad) {
        LOG.debug("created TimedGameLoaderTask");
        // Each new task restarts the ladder at its shortest delay, which also changes the delay
        // for any other instance, since they share this static field.
        loopState = 0;
        this.zoneId = zoneId;
        this.context = context;
        this.autoLoad = autoLoad;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so with autoLoad the first load happens at
        // once rather than after the first 5 s wait.
        if (autoLoad) {
            LOG.debug("initial loadGame");
            loadGame();
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return runLoop((String[]) params);
    }

    protected String runLoop(String... params) {
        running = true;
        LOG.debug("started TimedGameLoaderTask");
        long seconds = 0;
        try {
            while (running) {
                // loop state selects the delay before the next load
                switch (loopState) {
                    case 0:
                        seconds = 5;
                        break;
                    case 1:
                        seconds = 20;
                        break;
                    case 2:
                        seconds = 60;
                        break;
                    case 3:
                        seconds = 300;
                        break;
                    case 4:
                        seconds = 600;
                        break;
                    case 5:
                        seconds = 1800;
                        break;
                    default:
                        seconds = 1800;
                }
                LOG.debug("waiting " + (seconds * 1000) + " millis");
                // Example: loopState 2 gives 60 s, so the thread sleeps 60000 ms before asking for
                // a load.
                Thread.sleep(seconds * 1000);
                // publishProgress routes to onProgressUpdate on the UI thread, so loadGame never
                // runs on this background thread.
                publishProgress(new String[0]);
            }
        } catch (Exception e) {
            // ignore, the loop stops
        }
        running = false;
        LOG.debug("stopped TimedGameLoaderTask");
        return null;
    }

    @Override
    protected void onProgressUpdate(final Object[] params) {
        handleProgress((String[])params);
    }

    protected void handleProgress(String... params) {
        super.onProgressUpdate(params);
        // running is checked again because it can be cleared between publishProgress and the
        // moment this handler runs.
        if (running) {
            LOG.debug("timed loadGame");
            loadGame();
        } else {
            LOG.debug("TimedLoader was already cancelled");
        }
    }

    /**
     * Catches everything, so a failed load is logged and reported instead of being thrown into the
     * UI thread.
     */
    private void loadGame() {
        try {
            GameLoader.loadGame(context, zoneId);
        } catch (Exception e) {
            LOG.error("exception in progressUpdate ", e);
            ResultReporter.logException(e);
        }
    }
}
