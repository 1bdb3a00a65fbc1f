/*
 * Describes one background-music entry stored in the ORMLite table bgminfo and linked to a
 * DownloadEpisodeOld row through the indexed episodeId column. The same object can be parcelled,
 * and convertToRoomModel copies it into a BgmInfo. getBgmPath prefers the stored local path and
 * falls back to the download URL, while getBgmDownloadedPath returns only the stored path.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.naver.linewebtoon.download.model.DownloadEpisodeOld;

@DatabaseTable(tableName = "bgminfo")
public class BgmInfoOld implements Parcelable {

    public static final String COLUMN_EPISODE_ID = "episodeId";

    /**
     * Generated by the database on insert and left out of JSON, as are downloadEpisode and
     * bgmPath.
     */
    @JsonIgnore
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Stored as a foreign key, so the column holds the linked episode's id rather than the whole
     * object.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_EPISODE_ID, index = true, foreign = true)
    private DownloadEpisodeOld downloadEpisode;

    @DatabaseField
    private String bgmDownloadUrl;

    @DatabaseField
    private int bgmPlaySortOrder;

    @DatabaseField
    private int bgmStopSortOrder;

    @JsonIgnore
    @DatabaseField
    private String bgmPath;

    public BgmInfoOld() {

    }

    /**
     * Reads in the same order writeToParcel writes; downloadEpisode is not in the parcel, so it
     * stays null and a later convertToRoomModel gives a null episode id.
     */
    private BgmInfoOld(Parcel in) {
        id = in.readInt();
        bgmDownloadUrl = in.readString();
        bgmPlaySortOrder = in.readInt();
        bgmStopSortOrder = in.readInt();
        bgmPath = in.readString();
    }

    /**
     * Copies only the URL and the two sort orders; id, bgmPath and downloadEpisode keep their
     * defaults, so getBgmPath on the copy returns the URL.
     */
    public BgmInfoOld(BgmInfoOld oldData) {
        bgmDownloadUrl = oldData.bgmDownloadUrl;
        bgmPlaySortOrder = oldData.bgmPlaySortOrder;
        bgmStopSortOrder = oldData.bgmStopSortOrder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(bgmDownloadUrl);
        dest.writeInt(bgmPlaySortOrder);
        dest.writeInt(bgmStopSortOrder);
        dest.writeString(bgmPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BgmInfoOld> CREATOR = new Creator<BgmInfoOld>() {
        @Override
        public BgmInfoOld createFromParcel(Parcel in) {
            return new BgmInfoOld(in);
        }

        @Override
        public BgmInfoOld[] newArray(int size) {
            return new BgmInfoOld[size];
        }
    };

    /**
     * The episode id comes from the linked DownloadEpisodeOld, or null when none is linked; the
     * generated id is not carried over.
     */
    public BgmInfo convertToRoomModel() {
        BgmInfo bgmInfo = new BgmInfo();
        bgmInfo.setEpisodeId(downloadEpisode != null ? downloadEpisode.getId() : null);
        bgmInfo.setBgmDownloadUrl(bgmDownloadUrl);
        bgmInfo.setBgmPlaySortOrder(bgmPlaySortOrder);
        bgmInfo.setBgmStopSortOrder(bgmStopSortOrder);
        bgmInfo.setBgmPath(bgmPath);
        return bgmInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DownloadEpisodeOld getDownloadEpisode() {
        return downloadEpisode;
    }

    public void setDownloadEpisode(DownloadEpisodeOld downloadEpisode) {
        this.downloadEpisode = downloadEpisode;
    }

    public String getBgmDownloadUrl() {
        return bgmDownloadUrl;
    }

    public void setBgmDownloadUrl(String bgmDownloadUrl) {
        this.bgmDownloadUrl = bgmDownloadUrl;
    }

    public int getBgmPlaySortOrder() {
        return bgmPlaySortOrder;
    }

    public void setBgmPlaySortOrder(int bgmPlaySortOrder) {
        this.bgmPlaySortOrder = bgmPlaySortOrder;
    }

    public int getBgmStopSortOrder() {
        return bgmStopSortOrder;
    }

    public void setBgmStopSortOrder(int bgmStopSortOrder) {
        this.bgmStopSortOrder = bgmStopSortOrder;
    }

    public String getBgmDownloadedPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    /**
     * For example, a null or empty bgmPath returns bgmDownloadUrl instead.
     */
    public String getBgmPath() {
        if (TextUtils.isEmpty(bgmPath)){
            return bgmDownloadUrl;
        }
        return bgmPath;
    }
}
