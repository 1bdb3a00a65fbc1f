package com.naver.linewebtoon.common.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executors: one thread for database work (so writes stay in order) and a
 * small pool for other background tasks.
 */
public final class RxSchedulers {

    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private RxSchedulers() {
    }

    public static Executor getDbExecutor() {
        return DB_EXECUTOR;
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
