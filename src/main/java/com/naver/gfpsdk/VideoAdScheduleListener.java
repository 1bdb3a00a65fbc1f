package com.naver.gfpsdk;

import com.naver.gfpsdk.model.GfpError;

/**
 * Events of an ad schedule, including the requests to pause and resume the content.
 */
public interface VideoAdScheduleListener {
    void onScheduleLoaded(VideoAdSchedule adSchedule);

    void onScheduleCompleted();

    void onError(GfpError error);

    void onContentPauseRequest();

    void onContentResumeRequest();
}
