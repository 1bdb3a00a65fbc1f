/*
 * Represents one cut in the episode viewer: an image, a PPL item, a loading placeholder or an end
 * cut, tagged with its CutType, position index and episode number. Instances come only from the
 * Factory methods or from CREATOR, because the constructor is private, and each factory fills only
 * the payload its type uses. The object is parcelled field by field, and isProduct reads the
 * product flag of the EpisodeViewerData that end cuts carry.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.linewebtoon.ad.model.PplInfo;

public class CutInfo implements Parcelable {
    private CutType type;
    private int index;
    private ImageInfo imageInfo;
    private PplInfo pplInfo;
    private int episodeNo;
    private EpisodeViewerData episodeViewerData;

    private CutInfo() {
    }

    public CutType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public PplInfo getPplInfo() {
        return pplInfo;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    /**
     * Returns false when no EpisodeViewerData is attached; of the factory methods, only newEndCut
     * attaches one.
     */
    public boolean isProduct() {
        if (episodeViewerData == null) {
            return false;
        }

        return episodeViewerData.product;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type must be non-null because its enum name is written; the field order here must match
     * CREATOR exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(type.name());
        dest.writeParcelable(imageInfo, 0);
        dest.writeParcelable(episodeViewerData, 0);
        dest.writeInt(episodeNo);
        dest.writeParcelable(pplInfo, 0);
    }

    public static final Creator<CutInfo> CREATOR = new Creator<CutInfo>() {
        @Override
        public CutInfo createFromParcel(Parcel in) {
            CutInfo info = new CutInfo();
            info.index = in.readInt();
            // valueOf turns the stored name back into the CutType and throws for a name the enum
            // does not have.
            info.type = CutType.valueOf(in.readString());
            info.imageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
            info.episodeViewerData = in.readParcelable(EpisodeViewerData.class.getClassLoader());
            info.episodeNo = in.readInt();
            info.pplInfo = in.readParcelable(PplInfo.class.getClassLoader());
            return info;
        }

        @Override
        public CutInfo[] newArray(int size) {
            return new CutInfo[size];
        }
    };

    public void setType(CutType type) {
        this.type = type;
    }

    /**
     * Each method sets type, index and episodeNo plus only the payload for that type; the other
     * references stay null.
     */
    public static class Factory {
        public static CutInfo newImageCut(int index, int episodeNo, ImageInfo imageInfo) {
            CutInfo info = new CutInfo();
            info.type = CutType.Image;
            info.imageInfo = imageInfo;
            info.index = index;
            info.episodeNo = episodeNo;
            return info;
        }

        public static CutInfo newPplCut(int index, int episodeNo, PplInfo pplInfo) {
            CutInfo info = new CutInfo();
            info.type = CutType.Ppl;
            info.index = index;
            info.episodeNo = episodeNo;
            info.pplInfo = pplInfo;
            return info;
        }

        public static CutInfo newLoadingCut(int index, int episodeNo) {
            CutInfo info = new CutInfo();
            info.type = CutType.Loading;
            info.index = index;
            info.episodeNo = episodeNo;
            return info;
        }

        public static CutInfo newEndCut(int index, int episodeNo, EpisodeViewerData episodeViewerData) {
            CutInfo info = new CutInfo();
            info.type = CutType.End;
            info.index = index;
            info.episodeNo = episodeNo;
            info.episodeViewerData = episodeViewerData;
            return info;
        }
    }
}
