/*
 * Hosts an expanded MRAID ad in a full-screen, title-less activity whose only content is one
 * match-parent FrameLayout. On creation it registers itself with the MraidActivityBridge singleton
 * and takes the event listener from it. If there is no listener, it releases the bridge and
 * finishes at once. The ad view is added with attachAdView and removed with detachAdView, and the
 * isAdAttached flag decides whether a back press or destroy reports onDestroyed, which is sent at
 * most once. Orientation can be locked to the current rotation or forced from MraidOrientation,
 * and the earlier requested orientation is kept for restoreOrientation.
 */
package com.naver.gfpsdk.provider.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class NdaMraidActivity extends Activity {

    @VisibleForTesting
    EventListener eventListener;
    @VisibleForTesting
    FrameLayout expandedContainer;
    @VisibleForTesting
    MraidOrientation mraidOrientation;
    @VisibleForTesting
    boolean isAdAttached;
    @VisibleForTesting
    Integer originalOrientation;

    interface EventListener {
        void onCreated();
        void onDestroyed();
        void onConfigurationChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is built full screen without a
        // title bar.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);

        expandedContainer = new FrameLayout(this);
        expandedContainer.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(expandedContainer);

        MraidActivityBridge bridge = MraidActivityBridge.getInstance();
        bridge.setNdaMraidActivity(this);
        eventListener = bridge.getMraidActivityEventListener();
        // With no listener, nothing is told about this activity, so the bridge is released and the
        // activity closes immediately.
        if (eventListener != null) {
            eventListener.onCreated();
        } else {
            bridge.release();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (eventListener != null) {
            eventListener.onConfigurationChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the listener after onDestroyed keeps the onDestroy that follows a back press
        // from reporting it a second time; while no ad is attached the listener is not told at
        // all.
        if (eventListener != null && isAdAttached) {
            eventListener.onDestroyed();
            eventListener = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (eventListener != null && isAdAttached) {
            eventListener.onDestroyed();
            eventListener = null;
        }
        super.onDestroy();
    }

    /**
     * Maps the MRAID forceOrientation string to an ActivityInfo orientation: 1 is portrait, 0 is
     * landscape, and -1 (unspecified) covers "none" and any other value; the string must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    private int parseOrientationInt(String mraidOrientationString) {
        int orientation;
        switch (mraidOrientationString) {
            case "portrait":
                orientation = 1; // PORTRAIT
                break;
            case "landscape":
                orientation = 0; // LANDSCAPE
                break;
            case "none":
                orientation = -1;
                break;
            default:
                orientation = -1;
        }
        return orientation;
    }

    void attachAdView(View view, MraidOrientation mraidOrientation) {
        expandedContainer.addView(view);
        this.mraidOrientation = mraidOrientation;
        isAdAttached = true;
    }

    void detachAdView() {
        // Orientation is restored only while an ad is attached, before its views are removed; a
        // repeated call just leaves the flag false.
        if (isAdAttached) {
            restoreOrientation();
            expandedContainer.removeAllViews();
        }
        isAdAttached = false;
    }

    @SuppressLint({"SourceLockedOrientationActivity", "InlinedApi"})
    void lockCurrentOrientation() {
        // Picks the exact, possibly reversed, orientation matching the screen now: portrait at
        // ROTATION_180 becomes REVERSE_PORTRAIT, and landscape at ROTATION_270 becomes
        // REVERSE_LANDSCAPE. An undefined configuration orientation leaves the request unchanged,
        // and originalOrientation is not saved here.
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (displayRotation == Surface.ROTATION_180) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_90) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    @SuppressLint({"SourceLockedOrientationActivity", "InlinedApi"})
    void lockForceOrientation() {
        // Only the first force saves the prior request, so repeated forces still restore to the
        // value from before any forcing; mraidOrientation must already be set by attachAdView.
        if (originalOrientation == null) {
            originalOrientation = getRequestedOrientation();
        }
        setRequestedOrientation(parseOrientationInt(mraidOrientation.getForceOrientation()));
    }

    void restoreOrientation() {
        if (originalOrientation != null) {
            setRequestedOrientation(originalOrientation);
        }
        // Cleared so the next lockForceOrientation captures a fresh original.
        originalOrientation = null;
    }

}
