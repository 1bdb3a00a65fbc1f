/*
 * Base for playback metadata: title, author, album, thumbnail URL and an optional string map, any
 * of which may be null. It parcels itself by Java serialization: writeToParcel writes the whole
 * object as one Serializable, and CREATOR reads it back and casts it, so the subclass that was
 * written is the one restored. Every field a subclass adds must therefore be serializable.
 */
package com.naver.playback;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public abstract class MetadataSource implements Parcelable, Serializable {
    /**
     * Fixed so that a serialized form written before a compatible change to this class still
     * deserializes.
     */
    private static final long serialVersionUID = 3370002816503110149L;
    public static final Creator<MetadataSource> CREATOR = new Creator<MetadataSource>() {
        @Override
        public MetadataSource createFromParcel(Parcel in) {
            // Returns whatever concrete subclass was written, such as DefaultMetadataSource; the
            // cast throws ClassCastException if the stream held another type.
            return (MetadataSource) in.readSerializable();
        }

        @Override
        public MetadataSource[] newArray(int size) {
            return new MetadataSource[size];
        }
    };

    private String title;
    private String author;
    private String album;
    private String thumbnailUrl;
    private HashMap<String, String> extras;

    public MetadataSource(@Nullable String title,
                          @Nullable String author,
                          @Nullable String album,
                          @Nullable String thumbnailUrl,
                          @Nullable HashMap<String, String> extras) {
        this.title = title;
        this.author = author;
        this.album = album;
        this.thumbnailUrl = thumbnailUrl;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Nullable
    public String getAlbum() {
        return album;
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public HashMap<String, String> getExtras() {
        return extras;
    }

    @Nullable
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "MetadataSource{" +
                "title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", album='" + album + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", extras=" + extras +
                '}';
    }
}
