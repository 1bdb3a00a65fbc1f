/*
 * Parameters for an ad schedule request, created through Builder. The schedule id and content
 * duration are fixed when the Builder is constructed, while the notice duration and the
 * pre/mid/post policy can be changed before build. The getters return values in the form the
 * request uses, such as the policy string and a fixed channel type.
 */
package com.naver.gfpsdk;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.Serializable;
import java.util.Locale;

public class VideoAdScheduleParam implements Serializable {
    @VisibleForTesting
    static final String CHANNEL_TYPE = "aos";
    @VisibleForTesting
    static final long DEFAULT_NOTICE_DURATION_SEC = 0;

    private Param param;

    private VideoAdScheduleParam(@NonNull Param param) {
        this.param = param;
    }

    public long getAdNoticeDurationSec() {
        return param.noticeDurationSec;
    }

    public String getAdScheduleId() {
        return param.adScheduleId;
    }

    /**
     * Each flag becomes 1 or 0. With the defaults the result is "pre:1,mid:1,post:1", and
     * setAdSchedulePolicy(true, false, true) gives "pre:1,mid:0,post:1". Locale.US keeps the
     * digits ASCII.
     */
    public String getAdSchedulePolicy() {
        return String.format(
                Locale.US,
                "pre:%d,mid:%d,post:%d",
                param.pre ? 1 : 0,
                param.mid ? 1 : 0,
                param.post ? 1 : 0
        );
    }

    public String getChannelType() {
        return CHANNEL_TYPE;
    }

    public long getDuration() {
        return param.duration;
    }

    private static final class Param implements Serializable {
        private final String adScheduleId;

        /**
         * All three break positions are enabled unless the builder turns them off.
         */
        private boolean pre = true;
        private boolean mid = true;
        private boolean post = true;

        private final long duration;
        private long noticeDurationSec;

        Param(@NonNull String adScheduleId, long duration) {
            this.adScheduleId = adScheduleId;
            this.duration = duration;
            this.noticeDurationSec = DEFAULT_NOTICE_DURATION_SEC;
        }
    }

    public static final class Builder {
        Param param;

        /**
         * Duration carries only a lint range annotation; unlike the notice duration, it is not
         * checked at runtime.
         */
        public Builder(@NonNull String adScheduleId, @IntRange(from = 0L) long duration) {
            param = new Param(adScheduleId, duration);
        }

        public Builder setAdNoticeDurationSec(@IntRange(from = 0L) long adNoticeDurationSec) {
            // Negative values are clamped, so -5 is stored as 0.
            if (adNoticeDurationSec < 0) {
                adNoticeDurationSec = 0;
            }

            param.noticeDurationSec = adNoticeDurationSec;

            return this;
        }

        public Builder setAdSchedulePolicy(boolean pre, boolean mid, boolean post) {
            param.pre = pre;
            param.mid = mid;
            param.post = post;

            return this;
        }

        /**
         * Wraps the builder's own Param rather than a copy, so later setter calls on the same
         * builder also change an object that was already built.
         */
        public VideoAdScheduleParam build() {
            return new VideoAdScheduleParam(param);
        }
    }
}
