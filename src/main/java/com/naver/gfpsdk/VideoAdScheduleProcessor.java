/*
 * Loads an ad schedule on behalf of a GfpVideoAdScheduleManager. load creates a
 * VideoAdScheduleOperation once and executes it. The result is checked and then reported to the
 * manager as either adScheduleLoaded or adScheduleError. destroy cancels the operation's call,
 * which suppresses any later callback.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.util.CollectionUtils;

final class VideoAdScheduleProcessor {
    private static final String LOG_TAG = VideoAdScheduleProcessor.class.getSimpleName();

    private final VideoAdScheduleParam adScheduleParam;
    private final GfpVideoAdScheduleManager adScheduleManager;

    @VisibleForTesting
    VideoAdScheduleOperation adScheduleOperation;

    VideoAdScheduleProcessor(@NonNull VideoAdScheduleParam adScheduleParam, @NonNull GfpVideoAdScheduleManager adScheduleManager) {
        this.adScheduleParam = adScheduleParam;
        this.adScheduleManager = adScheduleManager;
    }

    final void destroy() {
        // Before the first load no operation exists, so destroy does nothing.
        if (adScheduleOperation != null) {
            adScheduleOperation.cancel();
        }
    }

    final void load() {
        // The operation is created lazily and reused, so a repeated load executes the same
        // operation with a new listener and replaces its stored call.
        if (adScheduleOperation == null) {
            adScheduleOperation = new VideoAdScheduleOperation(adScheduleParam);
        }

        adScheduleOperation.execute(
                new OperationListener<VideoAdSchedule>() {
                    @Override
                    public void completed(VideoAdSchedule videoAdSchedule) {
                        // A null schedule, or one whose ad break list CollectionUtils.isEmpty
                        // reports as empty, is turned into a GFP_AD_SCHEDULE_EMPTY error. That way
                        // adScheduleLoaded never receives either case.
                        if (videoAdSchedule == null || CollectionUtils.isEmpty(videoAdSchedule.getAdBreaks())) {
                            GfpLogger.e(LOG_TAG, "videoAdSchedule is empty.");
                            adScheduleManager.adScheduleError(
                                    new GfpError(
                                            GfpErrorType.VIDEO_SCHEDULE_REQUEST_ERROR,
                                            "GFP_AD_SCHEDULE_EMPTY",
                                            "videoAdSchedule is empty."
                                    )
                            );
                            return;
                        }

                        adScheduleManager.adScheduleLoaded(videoAdSchedule);
                    }

                    @Override
                    public void failed(GfpError error) {
                        // Errors from the operation are forwarded to the manager unchanged.
                        adScheduleManager.adScheduleError(error);
                    }
                }
        );
    }
}
