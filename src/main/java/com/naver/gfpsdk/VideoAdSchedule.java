/*
 * Holds the ad server's ad schedule as Jackson-bound beans: the schedule, its ad breaks, each
 * break's ad sources and the error object. Every class here ignores unknown JSON properties and is
 * Serializable. Only AdBreak has logic, and both of its methods read the same time offset.
 * getLinearAdType sorts the break into pre-, mid- or post-roll, and getTimeOffsetMillis turns the
 * offset into a position in the content. Both treat a null offset as "start" and match the
 * keywords after trimming and ignoring case, so " END " counts as end.
 */
package com.naver.gfpsdk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.naver.gfpsdk.model.type.LinearAdType;

import java.io.Serializable;
import java.util.List;

/**
 * The ad server's schedule of ad breaks for one video, or the error it answered with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoAdSchedule implements Serializable {

    private String videoAdScheduleId;
    private String requestId;
    private List<AdBreak> adBreaks;
    /**
     * Set when the server answered with an error; the type is the nested Error class below, which
     * shadows java.lang.Error inside this class.
     */
    private Error error;

    public String getVideoAdScheduleId() {
        return videoAdScheduleId;
    }

    public void setVideoAdScheduleId(String videoAdScheduleId) {
        this.videoAdScheduleId = videoAdScheduleId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<AdBreak> getAdBreaks() {
        return adBreaks;
    }

    public void setAdBreaks(List<AdBreak> adBreaks) {
        this.adBreaks = adBreaks;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error implements Serializable {
        /**
         * Boxed, so it stays null when the JSON has no code.
         */
        private Integer code;
        private String message;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * One ad break. Its time offset is "start", "end", a share of the content such as "50%", or a
     * time such as "00:01:30" or "00:01:30.500"; it tells when the break plays and whether it is a
     * pre-, mid- or post-roll.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdBreak implements Serializable {
        /**
         * Keywords of the time offset, compared case-insensitively after trimming.
         */
        private static final String START = "start";
        private static final String END = "end";

        private String id;
        private String adUnitId;
        private String timeOffset;
        /**
         * Primitive, so a missing JSON value leaves it at 0.
         */
        private long preFetchMillis;
        /**
         * Boxed, unlike preFetchMillis, so a missing value stays null and can be told apart from
         * 0.
         */
        private Long startDelay;
        private List<AdSource> adSources;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getTimeOffset() {
            return timeOffset;
        }

        public void setTimeOffset(String timeOffset) {
            this.timeOffset = timeOffset;
        }

        public long getPreFetchMillis() {
            return preFetchMillis;
        }

        public void setPreFetchMillis(long preFetchMillis) {
            this.preFetchMillis = preFetchMillis;
        }

        public Long getStartDelay() {
            return startDelay;
        }

        public void setStartDelay(Long startDelay) {
            this.startDelay = startDelay;
        }

        public List<AdSource> getAdSources() {
            return adSources;
        }

        public void setAdSources(List<AdSource> adSources) {
            this.adSources = adSources;
        }

        /**
         * Only the start and end keywords are checked, and every other string counts as a
         * mid-roll, so "50%", "00:01:30" and even "0" or an unreadable offset give MID_ROLL.
         */
        public LinearAdType getLinearAdType() {
            if (timeOffset == null || START.equalsIgnoreCase(timeOffset.trim())) {
                return LinearAdType.PRE_ROLL;
            }
            if (END.equalsIgnoreCase(timeOffset.trim())) {
                return LinearAdType.POST_ROLL;
            }
            return LinearAdType.MID_ROLL;
        }

        /**
         * When the break plays, in milliseconds of content of the given duration in seconds. An
         * offset that cannot be read plays at the start.
         */
        public long getTimeOffsetMillis(long durationSec) {
            // For a 120-second content, durationMillis is 120000.
            long durationMillis = durationSec * 1000L;
            // A null offset takes the start branch and yields 0.
            String offset = timeOffset == null ? START : timeOffset.trim();
            try {
                if (START.equalsIgnoreCase(offset)) {
                    return 0L;
                } else if (END.equalsIgnoreCase(offset)) {
                    return durationMillis;
                } else if (offset.endsWith("%")) {
                    double percent = Double.parseDouble(offset.substring(0, offset.length() - 1));
                    return (long) (durationMillis * percent / 100d);
                } else {
                    // Each part is read as a number of seconds, and the running total is
                    // multiplied by 60 before the next part is added. For "00:01:30.500" the steps
                    // are 0, then 1000, then 1000 * 60 + 30500 = 90500. A lone "90" is read as 90
                    // seconds, which is 90000.
                    String[] parts = offset.split(":");
                    long millis = 0L;
                    for (String part : parts) {
                        millis = millis * 60L + (long) (Double.parseDouble(part) * 1000d);
                    }
                    return millis;
                }
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdSource implements Serializable {
        private String id;
        /**
         * Boxed, so it stays null when the JSON has no value.
         */
        private Integer withRemindAd;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Integer getWithRemindAd() {
            return withRemindAd;
        }

        public void setWithRemindAd(Integer withRemindAd) {
            this.withRemindAd = withRemindAd;
        }
    }
}
