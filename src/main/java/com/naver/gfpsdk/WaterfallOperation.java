/*
 * Builds the waterfall query from AdParam, sends it through GfpApiHelper.enqueueWithRetry and
 * passes the outcome to an OperationListener. A successful HTTP response hands its body to
 * completed. An HTTP error, an IOException or any other failure each become a GfpError passed to
 * failed, after being logged. cancel acts on the call stored by the latest execute, so it does
 * nothing before execute runs. The service and helper fields are package-visible so tests can
 * replace them before execute.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.service.GfpApiHelper;
import com.naver.gfpsdk.service.QueryMap;
import com.naver.gfpsdk.service.ServiceGenerator;
import com.naver.gfpsdk.service.WaterfallApiService;
import com.naver.gfpsdk.util.Joiner;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests the waterfall of one ad unit from the ad server and reports the result to the listener
 * given to execute. Nothing is reported once the call is cancelled.
 */
class WaterfallOperation implements Operation<WaterfallResponse> {
    private static final String LOG_TAG = WaterfallOperation.class.getSimpleName();

    private final AdParam adParam;
    @VisibleForTesting
    Call<WaterfallResponse> waterfallCall;
    @VisibleForTesting
    WaterfallApiService waterfallApiService;
    @VisibleForTesting
    GfpApiHelper gfpApiHelper;

    WaterfallOperation(@NonNull AdParam adParam) {
        this.adParam = adParam;
        // The service comes from the shared ServiceGenerator instance.
        waterfallApiService = ServiceGenerator.getInstance().getWaterfallApiService();
        gfpApiHelper = new GfpApiHelper();
    }

    AdParam getAdParam() {
        return adParam;
    }

    @Override
    public void cancel() {
        if (waterfallCall != null) {
            waterfallCall.cancel();
        }
    }

    @Override
    public void execute(@NonNull final OperationListener<WaterfallResponse> operationListener) {
        // Each execute builds a new call and overwrites the field, so a later cancel reaches only
        // the latest call.
        waterfallCall = waterfallApiService.getWaterfall(createQueryMap());
        // The callbacks check this captured call, not the argument c or the field, so a later
        // execute replacing the field does not change what they check.
        final Call<WaterfallResponse> call = waterfallCall;

        gfpApiHelper.enqueueWithRetry(call, new Callback<WaterfallResponse>() {
            @Override
            public void onResponse(@NonNull Call<WaterfallResponse> c, @NonNull Response<WaterfallResponse> response) {
                // Once cancel has run, neither callback reports anything, so the listener may
                // never hear back.
                if (call.isCanceled()) {
                    return;
                }
                // Retrofit counts only 2xx codes as successful; the body is passed on without a
                // null check.
                if (response.isSuccessful()) {
                    operationListener.completed(response.body());
                } else {
                    // A 500 reply gives "Server returned an error. responseCode(500)"; Locale.US
                    // keeps the digits ASCII.
                    String errorMessage = String.format(Locale.US, "Server returned an error. responseCode(%d)", response.code());
                    GfpLogger.e(LOG_TAG, errorMessage);
                    operationListener.failed(new GfpError(GfpErrorType.LOAD_ERROR, "GFP_SERVER_ERROR", errorMessage));
                }
            }

            @Override
            public void onFailure(@NonNull Call<WaterfallResponse> c, @NonNull Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // Network-level failures are reported as LOAD_ERROR, and any other throwable as
                // INTERNAL_ERROR.
                if (t instanceof IOException) {
                    String errorMessage = String.format(Locale.US, "Network failure. %s", t.getMessage());
                    GfpLogger.e(LOG_TAG, errorMessage);
                    operationListener.failed(new GfpError(GfpErrorType.LOAD_ERROR, "GFP_NETWORK_ERROR", errorMessage));
                } else {
                    String errorMessage = String.format(Locale.US, "Conversion error. %s", t.getMessage());
                    GfpLogger.e(LOG_TAG, errorMessage);
                    operationListener.failed(new GfpError(GfpErrorType.INTERNAL_ERROR, "GFP_INTERNAL_ERROR", errorMessage));
                }
            }
        });
    }

    /**
     * The request parameters, named as in AdParam. Values not set are left out.
     */
    @VisibleForTesting
    QueryMap createQueryMap() {
        // The keyword list is joined with commas, so ["a", "b"] becomes "a,b", while a null list
        // stays null.
        return QueryMap.builder()
                .put("adUnitId", adParam.getAdUnitId())
                .put("uid", adParam.getUid())
                .put("yob", adParam.getYob())
                .put("gender", adParam.getGender())
                .put("adId", adParam.getAdId())
                .put("optOut", adParam.getOptOut())
                .put("keywords", adParam.getKeywords() == null ? null : Joiner.on(',').join(adParam.getKeywords()))
                .put("ult", adParam.getUlt())
                .put("uln", adParam.getUln())
                .put("userParam", adParam.getUserParameter())
                .put("prebidParam", adParam.getPrebidParameter())
                .put("apsParam", adParam.getApsParameter())
                .put("currentPageUrl", adParam.getCurrentPageUrl())
                .put("refererPageUrl", adParam.getRefererPageUrl())
                .put("country", adParam.getCountry())
                .put("dlt", adParam.getDlt())
                .put("dln", adParam.getDln())
                .put("dct", adParam.getDct())
                .put("dl", adParam.getDl())
                .put("dip", adParam.getDip())
                .put("sdkVersion", adParam.getSdkVersion())
                .put("sdkName", adParam.getSdkName())
                .put("appVersion", adParam.getAppVersion())
                .put("appName", adParam.getAppName())
                .put("vcl", adParam.getVcl())
                .put("vri", adParam.getVri())
                .put("vrr", adParam.getVrr())
                .put("vsd", adParam.getVsd())
                .put("vsi", adParam.getVsi())
                .build();
    }
}
