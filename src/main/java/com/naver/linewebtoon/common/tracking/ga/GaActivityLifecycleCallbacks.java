package com.naver.linewebtoon.common.tracking.ga;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends a screen view each time an activity comes to the front, through a tracker of its own made from the given
 * configuration. The screen is named by the activity's {@link ScreenNameProvider} or {@link TrackingScreen}
 * annotation; activities with neither, marked ignore, or tracking themselves ({@link GaTrackable}) send nothing.
 */
public class GaActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Tracker tracker;

    public GaActivityLifecycleCallbacks(Context context, int configResId) {
        this.tracker = GoogleAnalytics.getInstance(context).newTracker(configResId);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof GaTrackable) {
            return;
        }
        String screenName = GaTracker.findScreenName(activity);
        if (screenName == null) {
            return;
        }
        tracker.send(GaTracker.createScreenView(screenName, null));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
