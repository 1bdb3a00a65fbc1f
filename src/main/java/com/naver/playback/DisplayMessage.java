/*
 * Holds a typed message for display: a fixed integer type, an optional text and a string-to-string
 * extras map. It crosses process boundaries as a Parcel, writing type, message and extras in that
 * order, and the private constructor reads them back in the same order.
 */
package com.naver.playback;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class DisplayMessage implements Parcelable, Serializable {
    public static final Creator<DisplayMessage> CREATOR = new Creator<DisplayMessage>() {
        @Override
        public DisplayMessage createFromParcel(Parcel in) {
            return new DisplayMessage(in);
        }

        @Override
        public DisplayMessage[] newArray(int size) {
            return new DisplayMessage[size];
        }
    };
    private final int type;
    /**
     * The public constructor creates this map empty, so putExtra and getExtra work at once;
     * getExtra returns null for a key that was never put.
     */
    private final HashMap<String, String> extras;
    private String message;

    public DisplayMessage(int type) {
        this.type = type;
        extras = new HashMap<>();
    }

    private DisplayMessage(Parcel in) {
        type = in.readInt();
        message = in.readString();
        // Must stay after readString, matching the write order in writeToParcel, or the stream is
        // read out of step.
        extras = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(message);
        dest.writeSerializable(extras);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DisplayMessage{" +
                "type=" + type +
                ", extras=" + extras +
                ", message='" + message + '\'' +
                '}';
    }
}
