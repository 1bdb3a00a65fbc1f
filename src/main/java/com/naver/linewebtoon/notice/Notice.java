/*
 * Parcelable value for one notice: a display title, a link url, a caller-set timestamp and
 * createdMillis, which is stamped with the wall-clock time when a Notice is constructed.
 * writeToParcel and the Parcel constructor must keep the same field order: createdMillis,
 * timestamp, title, url. CREATOR rebuilds instances through that constructor, and the restored
 * createdMillis overwrites the fresh stamp, so the first creation time survives.
 */
package com.naver.linewebtoon.notice;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice  implements Parcelable{
    
    /**
     * Boxed Long that writeLong auto-unboxes, so it must stay non-null.
     */
    private Long createdMillis = System.currentTimeMillis();
    private long timestamp;
    private String title; 
    private String url;

    public Notice() {

    }

    protected Notice(Parcel source){
        createdMillis = source.readLong();
        timestamp = source.readLong();
        title = source.readString();
        url = source.readString();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle(){
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createdMillis);
        dest.writeLong(timestamp);
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>(){
        
        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
        
    };

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
