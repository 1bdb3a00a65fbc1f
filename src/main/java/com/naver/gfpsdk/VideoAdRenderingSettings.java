package com.naver.gfpsdk;

/**
 * How video ads are rendered; the defaults apply.
 */
public class VideoAdRenderingSettings {
}
