package com.naver.playback;

/**
 * Resolves the playable source of a {@link TrackItem}.
 */
public interface SourceLoader {
}
