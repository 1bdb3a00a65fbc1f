/*
 * Record of one playback: a fixed id and timestamp, a PlaybackSource, a PlaybackState and an
 * optional list of seek points. It moves between processes as a Parcel and is copied with clone.
 */
package com.naver.playback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Playback implements Parcelable, Cloneable {
    public static final Creator<Playback> CREATOR = new Creator<Playback>() {
        @Override
        public Playback createFromParcel(Parcel in) {
            return new Playback(in);
        }

        @Override
        public Playback[] newArray(int size) {
            return new Playback[size];
        }
    };
    private final long id;
    private PlaybackSource source;
    private final long timestamp;
    private PlaybackState state;
    private ArrayList<Long> seekPoints;

    private Playback(Parcel in) {
        id = in.readLong();
        source = in.readParcelable(getClass().getClassLoader());
        timestamp = in.readLong();
        // The state travels as its enum ordinal, so the writer and the reader need the same order
        // of PlaybackState constants.
        state = PlaybackState.values()[in.readInt()];
        // A leading flag byte keeps a null seek-point list apart from an empty one: 0 means null,
        // and 1 means a list follows.
        byte seekPointExist = in.readByte();
        if (seekPointExist == (byte) 1) {
            seekPoints = new ArrayList<>();
            in.readList(seekPoints, getClass().getClassLoader());
        } else {
            seekPoints = null;
        }
    }

    private Playback(Playback origin) {
        this.id = origin.id;
        this.source = origin.source;
        this.timestamp = origin.timestamp;
        this.state = origin.state;

        // The clone always gets its own list, so adding seek points to it leaves the origin's list
        // untouched. A null origin list becomes an empty one, while source and state are shared by
        // reference.
        seekPoints = new ArrayList<>();
        List<Long> originSeekPoints = origin.getSeekPoints();
        if (originSeekPoints != null) {
            seekPoints.addAll(originSeekPoints);
        }
    }

    @Override
    public Playback clone() {
        return new Playback(this);
    }

    public List<Long> getSeekPoints() {
        return seekPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Playback{" +
                "id=" + id +
                ", state=" + state +
                ", source=" + source +
                ", timestamp=" + timestamp +
                ", seekPoints=" + seekPoints +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(source, 0);
        dest.writeLong(timestamp);
        dest.writeInt(state.ordinal());
        if (seekPoints == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(seekPoints);
        }
    }
}
