/*
 * Runs background tasks on one process-wide thread pool sized from the CPU count.
 */
package com.norridex.lib.commom.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局共用的线程池
 */
public class BackgroundExecutor {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = cpuCount * 2 + 1;

    /**
     * With 4 CPUs there are 5 core and 9 maximum threads and 25 queue slots; extra threads start
     * only once the queue is full, and execute then throws RejectedExecutionException.
     */
    private static ExecutorService executor =
            new ThreadPoolExecutor(
                    corePoolSize,
                    maxPoolSize,
                    30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(corePoolSize * 5));

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
