/*
 * Holds a sequence number, a document URL and two string-to-string maps for images and sounds, and
 * passes them between Android components as a Parcelable that writes and reads the fields in the
 * same order.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MotionToon implements Parcelable {

    private int seq;

    private String documentUrl;

    private Map<String, String> image;

    private Map<String, String> sound;

    public MotionToon() {
    }

    /**
     * Each map is rebuilt as a new HashMap and filled by readMap, so after unparceling both maps
     * are HashMaps whatever map type was written; the String class loader is enough because keys
     * and values are strings.
     */
    public MotionToon(Parcel in) {
        seq = in.readInt();
        documentUrl = in.readString();
        image = new HashMap<String, String>();
        in.readMap(image, String.class.getClassLoader());
        sound = new HashMap<String, String>();
        in.readMap(sound, String.class.getClassLoader());
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: seq, documentUrl, image, then sound.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seq);
        dest.writeString(documentUrl);
        dest.writeMap(image);
        dest.writeMap(sound);
    }

    public static final Parcelable.Creator<MotionToon> CREATOR = new Parcelable.Creator<MotionToon>() {
        @Override
        public MotionToon createFromParcel(Parcel in) {
            return new MotionToon(in);
        }

        @Override
        public MotionToon[] newArray(int size) {
            return new MotionToon[size];
        }
    };

    public String getDocumentUrl() {
        return documentUrl;
    }

    public Map<String, String> getImage() {
        return image;
    }

    public int getSeq() {
        return seq;
    }

    public Map<String, String> getSound() {
        return sound;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public void setImage(Map<String, String> image) {
        this.image = image;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSound(Map<String, String> sound) {
        this.sound = sound;
    }
}
