package com.naver.playback.logreport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How playback events of a source are reported. Reports are only logged in this app, so a spec
 * carries no settings.
 */
public class LogReportSpec implements Parcelable {
    public static final Creator<LogReportSpec> CREATOR = new Creator<LogReportSpec>() {
        @Override
        public LogReportSpec createFromParcel(Parcel in) {
            return new LogReportSpec();
        }

        @Override
        public LogReportSpec[] newArray(int size) {
            return new LogReportSpec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        return "LogReportSpec{}";
    }
}
