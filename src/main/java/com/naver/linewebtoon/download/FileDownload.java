/*
 * Describes one file transfer: its source URL, target name and path, total size, bytes received so
 * far, and whether it can be downloaded. getProgress turns the two sizes into a percentage for
 * display. Most setters return this so calls can be chained. The Parcelable methods carry every
 * field, so the object can be passed through an Intent extra and its progress read on the other
 * side.
 */
package com.naver.linewebtoon.download;

import android.os.Parcel;
import android.os.Parcelable;

public class FileDownload implements Parcelable {

    private String downloadUrl;
    private String fileName;
    private String filePath;
    private long fileSize;
    private long downloadedSize;
    /**
     * The default is true for objects built with the no-argument constructor; the Parcel
     * constructor replaces it with the stored value.
     */
    private boolean available = true; // 다운로드 가능 여부

    public long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        // The multiplication happens in long before dividing, so the fraction is not cut to zero
        // early. For example 512 of 2048 bytes gives 51200 / 2048 = 25. A zero fileSize returns 0
        // so there is no division by zero.
        return fileSize == 0 ? 0 : (int) (downloadedSize * 100 / fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * The write order must match the Parcel constructor field for field; the flag is stored as a
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadUrl);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.downloadedSize);
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
    }

    public FileDownload() {
    }

    protected FileDownload(Parcel in) {
        this.downloadUrl = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileSize = in.readLong();
        this.downloadedSize = in.readLong();
        this.available = in.readByte() != 0;
    }

    public static final Creator<FileDownload> CREATOR = new Creator<FileDownload>() {
        @Override
        public FileDownload createFromParcel(Parcel source) {
            return new FileDownload(source);
        }

        @Override
        public FileDownload[] newArray(int size) {
            return new FileDownload[size];
        }
    };

    /**
     * Unlike most setters here, this one and setFileName return void, so they cannot be used in a
     * chain.
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    public FileDownload setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FileDownload setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public FileDownload setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
        return this;
    }

    public FileDownload setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
}
