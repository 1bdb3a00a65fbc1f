/*
 * Describes one image of an episode in three forms: an ORMLite row in the "imageinfo" table tied
 * to a DownloadEpisodeOld, a Jackson-mapped JSON object, and an Android Parcelable. The Parcel
 * constructor and writeToParcel must keep the same field order. convertToRoomModel copies every
 * stored value into a fresh ImageInfo. Fields marked JsonIgnore come only from the database or
 * from code, while cutId has no database column and so comes only from JSON or parcels.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.naver.linewebtoon.download.model.DownloadEpisodeOld;

@DatabaseTable(tableName = "imageinfo")
public class ImageInfoOld implements Parcelable {

    public static final String COLUMN_SORT_ORDER = "sortOrder";

    public static final String COLUMN_EPISODE_ID = "episodeId";

    /**
     * Primary key filled in by ORMLite on insert; it stays 0 on objects built from JSON.
     */
    @DatabaseField(generatedId = true)
    @JsonIgnore
    private int id;

    /**
     * Foreign key stored in the indexed "episodeId" column, so the images of one episode can be
     * looked up by it; it is not written to a parcel, so an unparceled copy holds null here.
     */
    @DatabaseField(columnName = COLUMN_EPISODE_ID, foreign = true, index = true)
    @JsonIgnore
    private DownloadEpisodeOld downloadEpisode;

    /**
     * Position of the image within its episode, stored under the shared column name so queries can
     * order by it.
     */
    @DatabaseField(columnName = COLUMN_SORT_ORDER)
    private int sortOrder;

    @DatabaseField
    private String url;

    @DatabaseField
    private int fileSize;

    @DatabaseField
    private int width;

    @DatabaseField
    private int height;

    /**
     * Default used until JSON, the database or the setter supplies a colour.
     */
    @DatabaseField
    private String backgroundColor = "ffffff";

    @DatabaseField
    @JsonIgnore
    private String downloadPath;

    @JsonProperty("cutId")
    private int cutId;

    /**
     * Neither persisted nor read from JSON; it exists only in memory and in parcels.
     */
    @JsonIgnore
    private boolean isExceptionOccured;

    @JsonIgnore
    private boolean useSecureToken;

    public ImageInfoOld() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * mirrored on the other, or every later field is misread.
     */
    public ImageInfoOld(Parcel in) {
        id = in.readInt();
        sortOrder = in.readInt();
        url = in.readString();
        fileSize = in.readInt();
        width = in.readInt();
        height = in.readInt();
        backgroundColor = in.readString();
        downloadPath = in.readString();
        cutId = in.readInt();
        // Stored as a byte, so any nonzero value means true.
        isExceptionOccured = in.readByte() != 0;
        // Stored as an int, and only the value 1 means true.
        useSecureToken = in.readInt() == 1;
    }

    /**
     * Builds a new ImageInfo by copying each field; the episode reference is reduced to its id,
     * which becomes null when no episode is attached, as after unparceling. The generated row id
     * is not copied.
     */
    public ImageInfo convertToRoomModel() {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setEpisodeId(downloadEpisode != null ? downloadEpisode.getId() : null);
        imageInfo.setSortOrder(sortOrder);
        imageInfo.setUrl(url);
        imageInfo.setFileSize(fileSize);
        imageInfo.setWidth(width);
        imageInfo.setHeight(height);
        imageInfo.setBackgroundColor(backgroundColor);
        imageInfo.setDownloadPath(downloadPath);
        imageInfo.setCutId(cutId);
        imageInfo.setExceptionOccured(isExceptionOccured);
        imageInfo.setUseSecureToken(useSecureToken);
        return imageInfo;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getCutId() {
        return cutId;
    }

    public DownloadEpisodeOld getDownloadEpisode() {
        return downloadEpisode;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isExceptionOccured() {
        return isExceptionOccured;
    }

    public boolean isUseSecureToken() {
        return useSecureToken;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCutId(int cutId) {
        this.cutId = cutId;
    }

    public void setDownloadEpisode(DownloadEpisodeOld downloadEpisode) {
        this.downloadEpisode = downloadEpisode;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setExceptionOccured(boolean isExceptionOccured) {
        this.isExceptionOccured = isExceptionOccured;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseSecureToken(boolean isUseSecureToken) {
        this.useSecureToken = isUseSecureToken;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(sortOrder);
        dest.writeString(url);
        dest.writeInt(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(backgroundColor);
        dest.writeString(downloadPath);
        dest.writeInt(cutId);
        dest.writeByte((byte) (isExceptionOccured ? 1 : 0));
        dest.writeInt(useSecureToken ? 1 : 0);
    }

    /**
     * Required by the Parcelable contract; each object is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImageInfoOld> CREATOR = new Parcelable.Creator<ImageInfoOld>() {
        @Override
        public ImageInfoOld createFromParcel(Parcel in) {
            return new ImageInfoOld(in);
        }

        @Override
        public ImageInfoOld[] newArray(int size) {
            return new ImageInfoOld[size];
        }
    };
}
