/*
 * Holds three fixed pools in one eagerly created instance. Callers choose a pool for each task
 * through the getters, and tasks beyond a pool's thread count wait in its queue.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pools of the image tasks: one for general work, one for downloads and one for
 * decodes, so slow downloads do not hold up local decodes.
 */
public class ExecutorProvider {

    private static final ExecutorProvider instance = new ExecutorProvider();

    /**
     * The sizes 3, 3 and 2 cap how many tasks of each kind run at once.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3);
    private final ExecutorService decodeExecutor = Executors.newFixedThreadPool(2);

    public static ExecutorProvider getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Executor getDownloadExecutor() {
        return downloadExecutor;
    }

    public Executor getDecodeExecutor() {
        return decodeExecutor;
    }
}
