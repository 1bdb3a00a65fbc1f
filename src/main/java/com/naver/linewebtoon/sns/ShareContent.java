/*
 * Holds everything needed to share a title or episode, built once through the nested Builder and
 * passed between Android components as a Parcelable. Builder setters fill a single hidden
 * instance, and build hands back that instance. writeToParcel and CREATOR.createFromParcel must
 * process the fields in the same order and with the same encodings, or values land in the wrong
 * fields after a round trip. isRetention tells retention shares apart by whether a SnsShareMessage
 * was supplied.
 */
package com.naver.linewebtoon.sns;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.naver.linewebtoon.episode.list.model.SnsShareMessage;

public class ShareContent implements Parcelable {
    /**
     * Rebuilds an instance from a parcel by calling the private constructor directly, then reading
     * each field back in the exact order writeToParcel wrote it.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            ShareContent content = new ShareContent();
            // Must stay in step with writeToParcel: contentType, episodeNo, eight strings,
            // kakaoEnabled, subject, shareMessage, facebookEnabled, hashTag, note.
            content.contentType = in.readInt();
            content.episodeNo = in.readInt();
            content.title = in.readString();
            content.linkUrl = in.readString();
            content.imageUrl = in.readString();
            content.description = in.readString();
            content.shareUrl = in.readString();
            content.appLink = in.readString();
            content.thumbnailUrl = in.readString();
            content.shareText = in.readString();
            // Booleans travel as ints; only 1 reads back as true, and writeToParcel only ever
            // writes 1 or 0.
            content.kakaoEnabled = in.readInt() == 1;
            content.subject = in.readString();
            // SnsShareMessage's own class loader is passed so that the framework can find its
            // CREATOR; a null written on the other side reads back as null.
            content.shareMessage = in.readParcelable(SnsShareMessage.class.getClassLoader());
            content.facebookEnabled = in.readInt() == 1;
            content.hashTag = in.readString();
            content.note = in.readString();
            return content;
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
    private int contentType;
    private int episodeNo;
    private String title;
    private String linkUrl;
    private String imageUrl;
    private String description;
    private String shareUrl;
    private String appLink;
    private String thumbnailUrl;
    private String shareText;
    private boolean kakaoEnabled;
    private String subject;
    private boolean facebookEnabled;
    private SnsShareMessage shareMessage;
    /**
     * hashTag and note may be null; the parcel string methods carry null through unchanged.
     */
    @Nullable
    private String hashTag;
    @Nullable
    private String note;

    /**
     * Private, so instances come only from the Builder or from CREATOR.
     */
    private ShareContent() {
    }

    @Nullable
    public String getNote() {
        return note;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public String getTitle() {
        return title;
    }

    @Nullable
    public String getHashTag() {
        return hashTag;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public String getSubject() {
        return subject;
    }

    public SnsShareMessage getShareMessage() {
        return shareMessage;
    }

    /**
     * A retention share: the content carries the service's own share messages.
     */
    public boolean isRetention() {
        // A null message survives parceling as null, so the result is the same before and after a
        // round trip.
        return shareMessage != null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public boolean isKakaoEnabled() {
        return kakaoEnabled;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in createFromParcel; add, remove or move fields
        // in both places together.
        dest.writeInt(contentType);
        dest.writeInt(episodeNo);
        dest.writeString(title);
        dest.writeString(linkUrl);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(shareUrl);
        dest.writeString(appLink);
        dest.writeString(thumbnailUrl);
        dest.writeString(shareText);
        // Encodes true as 1 and false as 0, matching the == 1 test on read.
        dest.writeInt(kakaoEnabled ? 1 : 0);
        dest.writeString(subject);
        // Writes the message's class name and contents, or a null marker when no message was set;
        // flags 0 means no special write behaviour.
        dest.writeParcelable(shareMessage, 0);
        dest.writeInt(facebookEnabled ? 1 : 0);
        dest.writeString(hashTag);
        dest.writeString(note);
    }

    /**
     * Fields not set keep Java defaults: 0 for the ints, false for the flags and null for the
     * references.
     */
    public static class Builder {

        /**
         * Every setter writes into this one instance, so setters called after build also change
         * the object already returned.
         */
        ShareContent content = new ShareContent();

        public ShareContent.Builder setNote(@Nullable String note) {
            content.note = note;
            return this;
        }

        /**
         * Returns the same instance on every call rather than a copy.
         */
        public ShareContent build() {
            return content;
        }

        public ShareContent.Builder setEpisodeNo(int episodeNo) {
            content.episodeNo = episodeNo;
            return this;
        }

        public ShareContent.Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public ShareContent.Builder setHashTag(@Nullable String tag) {
            content.hashTag = tag;
            return this;
        }

        public ShareContent.Builder setLinkUrl(String linkUrl) {
            content.linkUrl = linkUrl;
            return this;
        }

        public ShareContent.Builder setShareText(String shareText) {
            content.shareText = shareText;
            return this;
        }

        public ShareContent.Builder setKakaoEnabled(boolean enabled) {
            content.kakaoEnabled = enabled;
            return this;
        }

        public ShareContent.Builder setSubject(String subject) {
            content.subject = subject;
            return this;
        }

        public ShareContent.Builder setShareMessage(SnsShareMessage shareMessage) {
            content.shareMessage = shareMessage;
            return this;
        }

        public ShareContent.Builder setImageUrl(String imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        public ShareContent.Builder setDescription(String description) {
            content.description = description;
            return this;
        }

        public ShareContent.Builder setShareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public ShareContent.Builder setContentType(int contentType) {
            content.contentType = contentType;
            return this;
        }

        public ShareContent.Builder setAppLink(String appLink) {
            content.appLink = appLink;
            return this;
        }

        public ShareContent.Builder setThumbnailUrl(String thumbnailUrl) {
            content.thumbnailUrl = thumbnailUrl;
            return this;
        }
    }
}
