/*
 * Runs the SDK's background work and network reports on one shared thread pool. Both
 * executeRequest methods do nothing while disabled is set. Stored game results are sent as a
 * batch, and a flag blocks a new batch until every request's callback has marked its game
 * answered. Errors become error requests that carry device and app identifiers, and they are
 * resent until the server acknowledges them. At most one timed game loader is kept, and it can be
 * cancelled and started again.
 */
package com.dordezo.androidsdk.service;

import android.content.Context;
import android.content.Intent;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.TrackedNames;
import com.dordezo.androidsdk.rest.LoadGameRequest;
import com.dordezo.androidsdk.rest.PostRequest;
import com.dordezo.androidsdk.rest.RequestTask;
import com.dordezo.androidsdk.task.ErrorRequestCall;
import com.dordezo.androidsdk.task.EvaluateRequestCall;
import com.dordezo.androidsdk.task.MediaCacheInspectorTask;
import com.dordezo.androidsdk.task.TimedGameLoaderTask;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.request.ErrorRequest;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;
import com.dordezo.wap.entities.targeting.OperatingSystem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ResultReporter {

    static Logger logger = new Logger(ResultReporter.class.getSimpleName());

    private static TimedGameLoaderTask timedGameLoader;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int maxPoolSize = 20;
    private static final int corePoolSize = 5;
    private static final int keepAlive = 1;
    private static final ThreadFactory threadFactory = new AsyncTaskThreadFactory();
    /**
     * Holds at most 128 waiting tasks; a ThreadPoolExecutor starts threads beyond the 5 core ones
     * only once this queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

    /**
     * Threads above the core 5 end after 1 idle second. With 20 busy threads and 128 queued tasks,
     * the default policy rejects further submits by throwing RejectedExecutionException.
     */
    public static final Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAlive,
            TimeUnit.SECONDS, workQueue, threadFactory);

    /**
     * Set while a batch of evaluate requests is in flight. markGameResultSent clears it once all
     * games of the batch are answered, so batches never overlap.
     */
    private static boolean gameResultsSending = false;
    public static boolean disabled = false;

    public static void executeRequest(PostRequest<?> postRequest) {
        if (!disabled)
            new RequestTask(postRequest).executeOnExecutor(ResultReporter.executor);
    }

    public static void executeRequest(LoadGameRequest loadGameRequest) {
        if (!disabled)
            new RequestTask(loadGameRequest).executeOnExecutor(ResultReporter.executor);
    }

    /**
     * Synchronized so that two callers cannot both see the flag clear and start parallel batches.
     */
    public synchronized static void sendGameResults(final Context context) {
        logger.info("sendGameResults");
        if (disabled || gameResultsSending)
            return;

        Map<String, EvaluateRequest> evaluateRequests = FileStorage.loadEvaluateRequests(context);
        EvaluateRequest evaluateRequest;
        if (evaluateRequests != null && !evaluateRequests.isEmpty()) {
            // Set only when there is something to send; with a null or empty store the flag stays
            // clear.
            gameResultsSending = true;
            // One map per batch, shared by all its callbacks; false means that game's request
            // still awaits an answer.
            final Map<String, Boolean> gameResults = new HashMap<String, Boolean>();
            for (String gameId : evaluateRequests.keySet()) {
                logger.info("sending evaluateRequest for gameID " + gameId);
                evaluateRequest = evaluateRequests.get(gameId);
                new EvaluateRequestCall(new EvaluateCallback(context, evaluateRequest, gameResults), evaluateRequest).execute();
                gameResults.put( evaluateRequest.getGameId(), false);
            }
        } else {
            logger.info("no evaluateRequests to send");
        }
    }

    /**
     * Example: a batch of games A and B starts as {A=false, B=false}. A's callback gives {A=true,
     * B=false}, so the batch is still sending. B's callback makes every entry true and clears the
     * flag, so the next sendGameResults may start.
     */
    static void markGameResultSent(Map<String, Boolean> gameResults, EvaluateRequest evaluateRequest) {
        gameResults.put(evaluateRequest.getGameId(), true);
        boolean sendingFinished = true;
        for (String key : gameResults.keySet()) {
            if (!gameResults.get(key))
                sendingFinished = false;
        }
        if (sendingFinished)
            gameResultsSending = false;
    }

    public static void startTrackingService(final Context context, final TrackedNames trackedNames) {
        final Intent intent = new Intent(context, BackgroundRequestService.class);
        intent.putExtra("trackingEvent", trackedNames);
        context.startService(intent);
    }

    /**
     * Starts at most one loader. While one exists, later calls are ignored, including their key
     * and autoLoad values.
     */
    public static void startTimedGameLoader(final String publisherAppKey, boolean autoLoad) {
        if (timedGameLoader == null) {
            timedGameLoader = new TimedGameLoaderTask(DordezoSDK.getDordezoApplication().applicationContext, publisherAppKey, autoLoad);
            timedGameLoader.executeOnExecutor(executor, (Object[]) new String[0]);
        }
    }

    public static void cancelTimedGameLoader() {
        if (timedGameLoader != null ) {
            logger.debug("cancelling TimedGameLoaderTask");
            // Clears the loader's shared running flag before cancelling with interruption. Nulling
            // the field lets startTimedGameLoader create a new loader.
            TimedGameLoaderTask.running = false;
            timedGameLoader.cancel(true);
            timedGameLoader = null;
        }
    }

    public static void executeTask(final MediaCacheInspectorTask task) {
        task.executeOnExecutor(executor, (Object[]) new String[0]);
    }

    public static void logException(Exception e, String gameResultId) {
        // Renders the full stack trace into a string that becomes the error message.
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        reportError(errors.toString(), gameResultId);
    }

    public static void logException(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        reportError(errors.toString(), null);
    }

    public static void logException(String msg, Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        reportError(msg + " "+ errors.toString(), null);
    }

    // Error reports not yet acknowledged by the server; all of them are resent with each new report.
    static List<ErrorRequest> pendingErrors = new LinkedList<ErrorRequest>();
    /**
     * Adds the new report to the pending list, then sends every pending report, each with its own
     * callback that removes it on success.
     */
    public static void reportError(String msg, String gameResultId) {
        try {
            ErrorRequest errorRequest = new ErrorRequest();
            errorRequest.setTimestamp(TimestampSync.getTimestamp());
            errorRequest.setMsg(msg);
            errorRequest.setAdvertiserId(DordezoSDK.getDordezoApplication().advertiserId);
            errorRequest.setDeviceId(DordezoSDK.getDordezoApplication().deviceId);
            errorRequest.setOperatingSystem(OperatingSystem.ANDROID.toString());
            errorRequest.setPublisherAppKey(DordezoSDK.getDordezoApplication().appId);
            errorRequest.setSdkVersion("1.5.0");
            errorRequest.setSecondaryId(DordezoSDK.getDordezoApplication().secondaryDeviceId);
            errorRequest.setGameResultId(gameResultId);
            pendingErrors.add(errorRequest);
            logger.debug("new Error log");

            for (int i = 0; i < pendingErrors.size(); i++) {
                logger.debug("sending error log");
                errorRequest = pendingErrors.get(i);
                new ErrorRequestCall(errorRequest, new ErrorLogCallback(errorRequest)).execute();
            }
        } catch (Exception e) {
            logger.error("sending error log exception", e);
        }
    }
}
