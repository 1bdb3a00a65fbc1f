package com.naver.gfpsdk;

import androidx.annotation.NonNull;

/**
 * One step of an ad request, such as a mediation or adapter status change. The tag says which
 * part logged it.
 */
public class StatusLog {
    private final String tag;
    private final String statusName;
    private final long timeMillis;

    public StatusLog(@NonNull String tag, @NonNull String statusName) {
        this.tag = tag;
        this.statusName = statusName;
        this.timeMillis = System.currentTimeMillis();
    }

    public String getTag() {
        return tag;
    }

    public String getStatusName() {
        return statusName;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
