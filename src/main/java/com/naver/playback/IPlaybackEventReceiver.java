/*
 * Abstract BroadcastReceiver base that adds no members of its own.
 */
package com.naver.playback;

import android.content.BroadcastReceiver;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class IPlaybackEventReceiver extends BroadcastReceiver {
}
