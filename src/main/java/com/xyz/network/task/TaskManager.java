/*
 * Hands Worker tasks to one process-wide single-thread executor, so workers run off the caller's
 * thread, one at a time, in the order run was called.
 */
package com.xyz.network.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs workers off the calling thread, on one shared background executor.
 */
public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return sInstance;
    }

    public void run(final Worker worker) {
        mExecutor.execute(worker::work);
    }
}
