/*
 * Point-in-time view of a Playback with its position, duration and an extras Bundle, passed
 * between processes as a Parcel. It has no public constructor, so instances come only from
 * CREATOR.
 */
package com.naver.playback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackSnapshot implements Parcelable {
    public static final Creator<PlaybackSnapshot> CREATOR = new Creator<PlaybackSnapshot>() {
        @Override
        public PlaybackSnapshot createFromParcel(Parcel in) {
            return new PlaybackSnapshot(in);
        }

        @Override
        public PlaybackSnapshot[] newArray(int size) {
            return new PlaybackSnapshot[size];
        }
    };
    private Playback playback;
    private long position;
    private long duration;
    private Bundle extras;

    private PlaybackSnapshot(Parcel in) {
        // Reads in the exact order writeToParcel writes: playback, position, duration, extras.
        // This class's loader resolves the nested Playback and the Bundle contents.
        playback = in.readParcelable(getClass().getClassLoader());
        position = in.readLong();
        duration = in.readLong();
        extras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlaybackSnapshot{" +
                "playback=" + playback +
                ", position=" + position +
                ", duration=" + duration +
                ", extras=" + extras +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(playback, 0);
        dest.writeLong(position);
        dest.writeLong(duration);
        dest.writeBundle(extras);
    }
}
