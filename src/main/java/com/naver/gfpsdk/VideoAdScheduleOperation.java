/*
 * Fetches a video ad schedule over Retrofit and reports it to an OperationListener as either
 * completed or failed. The constructor obtains the API service from ServiceGenerator and creates a
 * GfpApiHelper. execute builds the call from the parameter's id, policy string, channel type and
 * duration, then enqueues it through the helper's retry method. The callback maps each outcome to
 * an error type and sub-code: IOException becomes a network error, any other throwable a parse
 * error, a non-2xx code a server error, and a null body or an error object in the body a request
 * error. cancel stops the stored call, and after that both callbacks return without notifying
 * anyone.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.naver.gfpsdk.service.GfpApiHelper;
import com.naver.gfpsdk.service.ServiceGenerator;
import com.naver.gfpsdk.service.VideoAdScheduleApiService;

import java.io.IOException;
import java.util.Locale;

class VideoAdScheduleOperation implements Operation<VideoAdSchedule> {
    private static final String LOG_TAG = VideoAdScheduleOperation.class.getSimpleName();

    private final VideoAdScheduleParam videoAdScheduleParam;
    @VisibleForTesting
    OperationListener<VideoAdSchedule> operationListener;
    /**
     * Holds the call created by the latest execute, and cancel acts on it. Before execute it is
     * null, so cancel does nothing.
     */
    @VisibleForTesting
    Call<VideoAdSchedule> adScheduleCall;
    @VisibleForTesting
    VideoAdScheduleApiService videoAdScheduleApiService;
    /**
     * The service and the helper are package-visible so tests can replace them after construction.
     */
    @VisibleForTesting
    GfpApiHelper gfpApiHelper;

    VideoAdScheduleOperation(@NonNull VideoAdScheduleParam videoAdScheduleParam) {
        this.videoAdScheduleParam = videoAdScheduleParam;
        videoAdScheduleApiService = ServiceGenerator.getInstance().getVideoAdScheduleApiService();
        gfpApiHelper = new GfpApiHelper();
    }

    @Override
    public void cancel() {
        if (adScheduleCall != null) {
            adScheduleCall.cancel();
        }
    }

    @Override
    public void execute(@NonNull final OperationListener<VideoAdSchedule> operationListener) {
        // The listener is kept in the field for tests, but the callbacks below use the final
        // parameter captured by the anonymous class, which shadows the field.
        this.operationListener = operationListener;

        adScheduleCall = videoAdScheduleApiService.getAdSchedule(
                videoAdScheduleParam.getAdScheduleId(),
                videoAdScheduleParam.getAdSchedulePolicy(),
                videoAdScheduleParam.getChannelType(),
                videoAdScheduleParam.getDuration()
        );

        gfpApiHelper.enqueueWithRetry(
                adScheduleCall,
                new Callback<VideoAdSchedule>() {
                    @Override
                    public void onFailure(@NonNull Call<VideoAdSchedule> call, @NonNull Throwable t) {
                        // Once cancel has run, failures are dropped, so the listener receives
                        // neither failed nor completed.
                        if (adScheduleCall.isCanceled()) {
                            return;
                        }

                        // Retrofit delivers transport problems such as a lost connection or a
                        // timeout as IOException; every other throwable here is treated as a body
                        // conversion failure.
                        if (t instanceof IOException) {
                            String errorMessage = String.format(Locale.US, "Network failure. %s", t.getMessage());
                            GfpLogger.e(LOG_TAG, errorMessage);

                            operationListener.failed(
                                    new GfpError(
                                            GfpErrorType.VIDEO_SCHEDULE_REQUEST_ERROR,
                                            "GFP_NETWORK_ERROR",
                                            errorMessage
                                    )
                            );
                        } else {
                            String errorMessage = String.format(Locale.US, "Conversion error. %s", t.getMessage());
                            GfpLogger.e(LOG_TAG, errorMessage);

                            operationListener.failed(
                                    new GfpError(
                                            GfpErrorType.VIDEO_SCHEDULE_PARSE_ERROR,
                                            "GFP_INTERNAL_ERROR",
                                            errorMessage
                                    )
                            );
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call<VideoAdSchedule> call, @NonNull Response<VideoAdSchedule> response) {
                        if (adScheduleCall.isCanceled()) {
                            return;
                        }

                        // isSuccessful means a code from 200 to 299. Other codes reach the server
                        // error branch with the code in the message; for example, 503 yields
                        // "Server returned an error. responseCode(503)".
                        if (response.isSuccessful()) {
                            VideoAdSchedule videoAdSchedule = response.body();

                            // A successful response can still carry no body, for example on 204,
                            // and that case is reported as an invalid property.
                            if (videoAdSchedule == null) {
                                GfpError error = new GfpError(
                                        GfpErrorType.VIDEO_SCHEDULE_REQUEST_ERROR,
                                        "GFP_RECEIVED_INVALID_PROPERTY",
                                        "VideoAdSchedule response is null"
                                );
                                operationListener.failed(error);
                                return;
                            }

                            // An error object in the body wins over any schedule data. A null
                            // error code becomes an empty sub-code; otherwise the code's toString
                            // is used.
                            if (videoAdSchedule.getError() != null) {
                                operationListener.failed(
                                        new GfpError(
                                                GfpErrorType.VIDEO_SCHEDULE_REQUEST_ERROR,
                                                videoAdSchedule.getError().getCode() == null ? "" : videoAdSchedule.getError().getCode().toString(),
                                                videoAdSchedule.getError().getMessage()
                                        )
                                );
                            } else {
                                // This is the only path to completed, and the schedule is passed
                                // on as received, so checks such as emptiness are left to the
                                // listener.
                                operationListener.completed(videoAdSchedule);
                            }
                        } else {
                            String errorMessage = String.format(Locale.US, "Server returned an error. responseCode(%d)", response.code());
                            GfpLogger.e(LOG_TAG, errorMessage);

                            operationListener.failed(
                                    new GfpError(
                                            GfpErrorType.VIDEO_SCHEDULE_REQUEST_ERROR,
                                            "GFP_SERVER_ERROR",
                                            errorMessage
                                    )
                            );
                        }
                    }
                }
        );
    }
}
