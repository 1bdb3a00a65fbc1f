package com.naver.linewebtoon.common.util;

import java.util.concurrent.TimeUnit;

public final class ElapsedTimeUtils {

    private ElapsedTimeUtils() {
    }

    /**
     * Whether the given duration has passed since the time (epoch milliseconds).
     */
    public static boolean isElapsed(long timeMillis, long duration, TimeUnit unit) {
        return System.currentTimeMillis() - timeMillis >= unit.toMillis(duration);
    }
}
