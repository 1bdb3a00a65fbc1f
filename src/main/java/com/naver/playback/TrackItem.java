/*
 * Abstract description of a playable track: subclasses supply the id, flags, content id, metadata,
 * a SourceLoader and optional timeline options. Like MetadataSource, it parcels by writing the
 * whole object with Java serialization, and CREATOR casts it back. The concrete subclass and all
 * its fields must therefore be serializable.
 */
package com.naver.playback;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public abstract class TrackItem implements Parcelable, Serializable {
    public static final Creator<TrackItem> CREATOR = new Creator<TrackItem>() {
        @Override
        public TrackItem createFromParcel(Parcel in) {
            return (TrackItem) in.readSerializable();
        }

        @Override
        public TrackItem[] newArray(int size) {
            return new TrackItem[size];
        }
    };

    public abstract long getId();

    public abstract int getFlags();

    @NonNull
    public abstract String getContentId();

    @NonNull
    public abstract MetadataSource getMetadataSource();

    @NonNull
    public abstract SourceLoader createSourceLoader();

    @Nullable
    public abstract TimelineOptions getTimelineOptions();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
