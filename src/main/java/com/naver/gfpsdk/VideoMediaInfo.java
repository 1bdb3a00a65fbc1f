package com.naver.gfpsdk;

/**
 * The media file a video ad plays.
 */
public class VideoMediaInfo {
}
