/*
 * Immutable description of one audio item to play: a type, a content id and an audio URL, plus
 * optional metadata, expiry, cache target, log-report settings, clip range, fade-out duration,
 * flags and two extras maps. It is created through Builder, whose build() rejects an empty content
 * id. It moves between processes as a Parcel, so the field order in writeToParcel and in the
 * Parcel constructor must match.
 */
package com.naver.playback;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.playback.logreport.LogReportAgentsFactory;
import com.naver.playback.logreport.LogReportSpec;
import com.naver.playback.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public final class PlaybackSource implements Parcelable {
    public static final Creator<PlaybackSource> CREATOR = new Creator<PlaybackSource>() {
        @Override
        public PlaybackSource createFromParcel(Parcel in) {
            return new PlaybackSource(in);
        }

        @Override
        public PlaybackSource[] newArray(int size) {
            return new PlaybackSource[size];
        }
    };

    // required
    private int type;
    private String contentId;
    private String audioUrl;

    // not required
    private MetadataSource metadataSource;
    private long expireTime;
    private String cacheTargetId;
    private LogReportAgentsFactory logReportAgentsFactory;
    private LogReportSpec logReportSpec;

    private long clipStartPos;
    private long clipEndPos;

    private long fadeOutDuration;
    private int playbackFlags;

    private HashMap<String, String> extras;
    /**
     * Every value must be serializable, because writeToParcel writes this map with
     * writeSerializable.
     */
    private HashMap<String, Serializable> serializableExtras;

    /**
     * Copies every Builder field first and then validates, so build() throws
     * IllegalArgumentException when contentId is null or the empty string; the message says null
     * in both cases.
     */
    private PlaybackSource(Builder builder) {
        type = builder.type;
        contentId = builder.contentId;
        audioUrl = builder.audioUrl;
        metadataSource = builder.metadataSource;
        expireTime = builder.expireTime;
        cacheTargetId = builder.cacheTargetId;
        extras = builder.extras;
        logReportAgentsFactory = builder.logReportAgentsFactory;
        logReportSpec = builder.logReportSpec;
        clipStartPos = builder.clipStartPos;
        clipEndPos = builder.clipEndPos;
        fadeOutDuration = builder.fadeOutDuration;
        playbackFlags = builder.playbackFlags;
        serializableExtras = builder.serializableExtras;
        if (TextUtils.isEmpty(this.contentId)) {
            throw new IllegalArgumentException("id == null");
        }
    }

    /**
     * Restores the fourteen fields in the order writeToParcel writes them; no content-id check
     * runs on this path.
     */
    protected PlaybackSource(Parcel in) {
        type = in.readInt();
        contentId = in.readString();
        audioUrl = in.readString();
        // MetadataSource unparcels through its own CREATOR, which deserializes the whole object.
        metadataSource = in.readParcelable(PlaybackSource.class.getClassLoader());
        expireTime = in.readLong();
        cacheTargetId = in.readString();
        extras = (HashMap<String, String>) in.readSerializable();
        logReportAgentsFactory = in.readParcelable(PlaybackSource.class.getClassLoader());
        logReportSpec = in.readParcelable(PlaybackSource.class.getClassLoader());
        clipStartPos = in.readLong();
        clipEndPos = in.readLong();
        fadeOutDuration = in.readLong();
        playbackFlags = in.readInt();
        serializableExtras = (HashMap<String, Serializable>) in.readSerializable();
    }

    public @NonNull
    String getAudioUrl() {
        return audioUrl;
    }

    public long getClipEndPos() {
        return clipEndPos;
    }

    public long getClipStartPos() {
        return clipStartPos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A change to any field here needs the same change, in the same position, in the Parcel
        // constructor, or every later field reads the wrong bytes.
        dest.writeInt(type);
        dest.writeString(contentId);
        dest.writeString(audioUrl);
        dest.writeParcelable(metadataSource, 0);
        dest.writeLong(expireTime);
        dest.writeString(cacheTargetId);
        dest.writeSerializable(extras);
        dest.writeParcelable(logReportAgentsFactory, 0);
        dest.writeParcelable(logReportSpec, 0);
        dest.writeLong(clipStartPos);
        dest.writeLong(clipEndPos);
        dest.writeLong(fadeOutDuration);
        dest.writeInt(playbackFlags);
        dest.writeSerializable(serializableExtras);
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public int getPlaybackFlags() {
        return playbackFlags;
    }

    public @Nullable
    HashMap<String, String> getExtras() {
        return extras;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // audioUrl is passed through StringUtils.truncate with a limit of 30. The value labelled
        // extras is serializableExtras, and the string extras map is not printed.
        return "PlaybackSource{" +
                "type=" + type +
                ", id='" + contentId + '\'' +
                ", audioUrl='" + StringUtils.truncate(audioUrl, 30) + '\'' +
                ", metadataSource=" + metadataSource +
                ", expireTime=" + expireTime +
                ", cacheTargetId=" + cacheTargetId +
                ", logReportSpec=" + logReportSpec +
                ", clipStartPos=" + clipStartPos +
                ", clipEndPos=" + clipEndPos +
                ", fadeOutDuration=" + fadeOutDuration +
                ", playbackFlags=" + playbackFlags +
                ", extras=" + serializableExtras +
                '}';
    }

    public static class Builder {
        private int type;
        private String contentId;
        private String audioUrl;
        private MetadataSource metadataSource;
        //default
        private long expireTime = -1L;
        private String cacheTargetId;
        private LogReportAgentsFactory logReportAgentsFactory;
        private LogReportSpec logReportSpec;

        /**
         * Unset clip positions stay -1, as expireTime does above. fadeOutDuration and
         * playbackFlags default to 0, and every reference field defaults to null.
         */
        private long clipStartPos = -1;
        private long clipEndPos = -1;
        private long fadeOutDuration;
        private int playbackFlags;
        private HashMap<String, String> extras;
        private HashMap<String, Serializable> serializableExtras;

        /**
         * Takes only the three required values; contentId is not checked until build().
         */
        public Builder(int type, String contentId, @NonNull String audioUrl) {
            this.type = type;
            this.contentId = contentId;
            this.audioUrl = audioUrl;
        }

        /**
         * Each call creates a new PlaybackSource that holds this builder's map and metadata
         * references, not copies.
         */
        public PlaybackSource build() {
            return new PlaybackSource(this);
        }
    }
}
