/*
 * Callbacks through which MediationProcessor reports a picked adapter with its ad info and event
 * reporter, a final mediation failure, a per-ad pick error, each status log, and event-log
 * results.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.provider.GfpAdAdapter;

interface MediationListener<T extends GfpAdAdapter> {

    void onPickedAdapter(@NonNull T adapter, @Nullable String pmpProviderName, @NonNull AdInfoModel adInfo, @NonNull EventReporter eventReporter);

    void onFailedToMediate(@NonNull GfpError gfpError);

    void onErrorDuringAdapterPick(@NonNull GfpError gfpError);

    void onChangedStatus(@NonNull MediationProcessor.CommonStatusLog statusLog);

    void onSuccessToLog(String message);

    void onFailedToLog(String code, String message);
}
