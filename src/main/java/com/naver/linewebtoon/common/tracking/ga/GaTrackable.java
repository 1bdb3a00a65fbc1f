package com.naver.linewebtoon.common.tracking.ga;

/**
 * An activity that sends its own screen views (with the title it shows), so the automatic screen view on resume
 * is not sent for it.
 */
public interface GaTrackable {
}
