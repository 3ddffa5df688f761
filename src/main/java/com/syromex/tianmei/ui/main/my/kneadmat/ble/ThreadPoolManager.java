package com.syromex.tianmei.ui.main.my.kneadmat.ble;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the BLE work (scan start, queued commands). Its threads are daemons, so
 * they never keep the process alive.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPoolManager instance() {
        return INSTANCE;
    }

    /**
     * Runs the task on a pool thread that carries the given name while it runs (for logs).
     */
    public void execute(Runnable task, String name) {
        executor.execute(() -> {
            Thread thread = Thread.currentThread();
            String poolName = thread.getName();
            thread.setName(name);
            try {
                task.run();
            } finally {
                thread.setName(poolName);
            }
        });
    }
}
