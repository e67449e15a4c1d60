/*
 * Names each pool thread "AsyncTask #n", numbering from 1 with an atomic counter so that
 * concurrent calls get distinct numbers.
 */
package com.dordezo.androidsdk.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
    }
}
