/*
 * Start and end positions of a loop, carried as two longs in a Parcel.
 */
package com.naver.playback;

import android.os.Parcel;
import android.os.Parcelable;

public class LoopRange implements Parcelable {
    public static final Creator<LoopRange> CREATOR = new Creator<LoopRange>() {
        @Override
        public LoopRange createFromParcel(Parcel in) {
            return new LoopRange(in);
        }

        @Override
        public LoopRange[] newArray(int size) {
            return new LoopRange[size];
        }
    };
    private long startPos;
    private long endPos;

    /**
     * This is the only constructor, so a LoopRange is made only from a Parcel; it reads startPos
     * then endPos, the order writeToParcel writes them.
     */
    protected LoopRange(Parcel in) {
        startPos = in.readLong();
        endPos = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startPos);
        dest.writeLong(endPos);
    }

    @Override
    public String toString() {
        return "LoopRange{" +
                "startPos=" + startPos +
                ", endPos=" + endPos +
                '}';
    }
}
