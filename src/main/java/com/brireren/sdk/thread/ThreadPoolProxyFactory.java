/*
 * Creates one shared pool of three fixed threads on first use. The method is synchronized, so two
 * first calls at once still get the same pool.
 */
package com.brireren.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求用的线程池
 */
public class ThreadPoolProxyFactory {
    private static ExecutorService normalThreadPool;

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPool == null) {
            normalThreadPool = Executors.newFixedThreadPool(3);
        }
        return normalThreadPool;
    }
}
