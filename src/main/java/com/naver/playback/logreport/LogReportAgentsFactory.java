package com.naver.playback.logreport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates the agents that report playback events of a source. Reports are only logged in this
 * app, so the factory carries no settings.
 */
public class LogReportAgentsFactory implements Parcelable {
    public static final Creator<LogReportAgentsFactory> CREATOR = new Creator<LogReportAgentsFactory>() {
        @Override
        public LogReportAgentsFactory createFromParcel(Parcel in) {
            return new LogReportAgentsFactory();
        }

        @Override
        public LogReportAgentsFactory[] newArray(int size) {
            return new LogReportAgentsFactory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
