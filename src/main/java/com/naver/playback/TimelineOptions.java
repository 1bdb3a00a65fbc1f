/*
 * Seek and loop positions for a timeline, carried as three longs in a Parcel or by Java
 * serialization. POSITION_UNDEFINED marks a position with no value, and clearSeekPosition resets
 * the seek position to it after creation. The loop positions are fixed once built.
 */
package com.naver.playback;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TimelineOptions implements Parcelable, Serializable {
    public static final long POSITION_UNDEFINED = -1L;
    public static final Parcelable.Creator<TimelineOptions> CREATOR = new Parcelable.Creator<TimelineOptions>() {
        @Override
        public TimelineOptions createFromParcel(Parcel source) {
            return new TimelineOptions(source);
        }

        @Override
        public TimelineOptions[] newArray(int size) {
            return new TimelineOptions[size];
        }
    };

    private long seekPosition;

    private long loopStartPos;
    private long loopEndPos;

    // Used with the nested Builder. Its fields start at 0, so a built instance holds 0, not
    // POSITION_UNDEFINED, for any value left unset.
    private TimelineOptions(Builder builder) {
        seekPosition = builder.seekPosition;
        loopStartPos = builder.loopStartPos;
        loopEndPos = builder.loopEndPos;
    }

    // Reads seekPosition, loopStartPos and loopEndPos in the order writeToParcel writes them.
    private TimelineOptions(Parcel in) {
        seekPosition = in.readLong();
        loopStartPos = in.readLong();
        loopEndPos = in.readLong();
    }

    // The only mutator: an instance built with seekPosition 3000 returns -1 from getSeekPosition
    // after this call.
    public void clearSeekPosition() {
        this.seekPosition = POSITION_UNDEFINED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getLoopEndPos() {
        return loopEndPos;
    }

    public long getLoopStartPos() {
        return loopStartPos;
    }

    public long getSeekPosition() {
        return seekPosition;
    }

    @Override
    public String toString() {
        return "TimelineOptions{" +
                "seekPosition=" + seekPosition +
                ", loopStartPos=" + loopStartPos +
                ", loopEndPos=" + loopEndPos +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seekPosition);
        dest.writeLong(loopStartPos);
        dest.writeLong(loopEndPos);
    }

    public static class Builder {
        private long seekPosition;

        private long loopStartPos;
        private long loopEndPos;
    }
}
