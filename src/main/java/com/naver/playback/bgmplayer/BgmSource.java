/*
 * Holds the URI that BgmPlayer.open passes to MediaPlayer.setDataSource; toString includes it.
 */
package com.naver.playback.bgmplayer;

import android.net.Uri;

/**
 * A background music file to play.
 */
public class BgmSource {
    private final Uri uri;

    public BgmSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "BgmSource{" + uri + '}';
    }
}
