/*
 * Lazily creates three shared executors, each built on the first call to its getter and returned
 * on every later call. They are a fixed pool of 16 threads, a single-thread executor that runs
 * tasks one at a time in submission order, and a cached pool that grows as needed and reuses idle
 * threads.
 */
package com.draleza.sdk.core.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SzThreadManage {

    protected static ExecutorService fixedThreadPool;
    protected static ExecutorService singleThreadPool;
    protected static ExecutorService someThreadPool;

    public static ExecutorService getThreadPool() {
        if (fixedThreadPool == null)
            fixedThreadPool = Executors.newFixedThreadPool(16);
        return fixedThreadPool;
    }

    public static ExecutorService getSingleThreadPool() {
        if (singleThreadPool == null)
            singleThreadPool = Executors.newSingleThreadExecutor();
        return singleThreadPool;
    }

    public static ExecutorService getSomeThreadPool() {
        if (someThreadPool == null)
            someThreadPool = Executors.newCachedThreadPool();
        return someThreadPool;
    }

}
