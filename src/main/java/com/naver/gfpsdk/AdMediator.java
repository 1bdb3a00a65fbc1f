/*
 * Base for format-specific mediators that drive a MediationProcessor to pick an ad adapter from a
 * set of supported adapter classes. loadAd clears the status logs and starts the processor with
 * the subclass timeout. The processor then calls back through MediationListener: onPickedAdapter
 * records the adapter, a pick error moves on through processNextAd, and onFailedToMediate tears
 * everything down and reports through onFailed. The constructor calls AdManager.getInstance, so
 * AdManager.init must run first.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.provider.GfpAdAdapter;
import com.naver.gfpsdk.provider.GfpBannerAdAdapter;
import com.naver.gfpsdk.provider.GfpCombinedAdAdapter;
import com.naver.gfpsdk.provider.GfpNativeAdAdapter;
import com.naver.gfpsdk.provider.GfpVideoAdAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

abstract class AdMediator<T1 extends GfpAdAdapter, T2> implements MediationListener<T1> {

    private final static String LOG_TAG = "AdMediator";

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED) AdManager adManager;
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED) T1 pickedAdapter;
    /**
     * One processor per mediator, built from the same adParam and reused by every loadAd and
     * processNextAd call.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED) MediationProcessor<T1> mediationProcessor;

    protected final Context context;
    protected final AdParam adParam;
    /**
     * Cleared at the start of each loadAd; getErrorList reads its entries back.
     */
    protected final List<StatusLog> statusLogList = new ArrayList<StatusLog>();

    /**
     * Null whenever no adapter is currently picked, including after destroy and processNextAd.
     */
    @VisibleForTesting String adProviderName;

    AdMediator(@NonNull final Context context, @NonNull final AdParam adParam) {
        this.context = context;
        this.adParam = adParam;
        adManager = AdManager.getInstance();
        mediationProcessor = new MediationProcessor<T1>(adParam);
    }

    @CallSuper void destroy() {
        // Cancels the processor before releasing the adapter, then clears both references.
        mediationProcessor.cancel();
        if (pickedAdapter != null) {
            pickedAdapter.destroy();
        }
        pickedAdapter = null;
        adProviderName = null;
    }

    @Nullable
    final String getAdProviderName() {
        return adProviderName;
    }

    /**
     * {@link GfpAdAdapter}의 인스턴스 타입을 이용한 CreativeType을 반환한다.<br>
     * {@code adapter}의 타입이 4가지(GfpBannerAdAdapter/GfpVideoAdAdapter/GfpNativeAdAdapter/GfpCombinedAdAdapter) 중 어느 것도 아니면 UNKNOWN을 반환한다.
     * @see GfpCombinedAdAdapter#getCreativeType()
     * @param adapter 광고 어댑터
     * @return Creative Type
     */
    @NonNull
    protected CreativeType getCreativeType(@NonNull GfpAdAdapter adapter) {
        // Checks run in order and the first match wins; a combined adapter reports its own type
        // rather than a fixed one.
        if (adapter instanceof GfpBannerAdAdapter) {
            return CreativeType.BANNER;
        } else if (adapter instanceof GfpVideoAdAdapter) {
            return CreativeType.VIDEO;
        } else if (adapter instanceof GfpNativeAdAdapter) {
            return CreativeType.NATIVE;
        } else if (adapter instanceof GfpCombinedAdAdapter) {
            return ((GfpCombinedAdAdapter) adapter).getCreativeType();
        }

        return CreativeType.UNKNOWN;
    }

    /**
     * Only the two CommonErrorStatusLog kinds contribute, in log order; other status logs are
     * skipped.
     */
    List<GfpError> getErrorList() {
        List<GfpError> errorList = new ArrayList<>();
        for (StatusLog statusLog : statusLogList) {
            if (statusLog instanceof GfpAdAdapter.CommonErrorStatusLog) {
                errorList.add(((GfpAdAdapter.CommonErrorStatusLog) statusLog).getError());
            } else if (statusLog instanceof MediationProcessor.CommonErrorStatusLog) {
                errorList.add(((MediationProcessor.CommonErrorStatusLog) statusLog).getError());
            }
        }
        return errorList;
    }

    protected abstract long getRequestTimeout();

    @CallSuper
    void loadAd(@NonNull final Set<Class<? extends T1>> supportedAdapterClasses,
                @NonNull final T2 mediaView) {
        // Cleared first so errors from an earlier load are not reported with this one.
        statusLogList.clear();
        mediationProcessor.execute(supportedAdapterClasses, getRequestTimeout(), this);
    }

    @Override
    public final void onErrorDuringAdapterPick(@NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "onErrorDuringAdapterPick: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        // A pick error does not end mediation; the current adapter is released and the processor
        // tries the next one.
        processNextAd();
    }

    protected abstract void onFailed(@NonNull GfpError error);

    @Override
    public final void onFailedToMediate(@NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "onFailedToMediate: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        // Tears down before notifying, so onFailed sees no picked adapter and a cancelled
        // processor.
        destroy();
        onFailed(error);
    }

    @Override
    @CallSuper
    public void onPickedAdapter(@NonNull final T1 pickedAdapter,
                                @Nullable final String adProviderName,
                                @NonNull final AdInfoModel adInfo,
                                @NonNull final EventReporter eventReporter) {
        // Subclasses must call super here, otherwise destroy and processNextAd cannot release the
        // adapter.
        this.pickedAdapter = pickedAdapter;
        this.adProviderName = adProviderName;
    }

    final void processNextAd() {
        // Releases the failed adapter before asking the processor for the next candidate.
        if (pickedAdapter != null) {
            pickedAdapter.destroy();
        }

        pickedAdapter = null;
        adProviderName = null;
        mediationProcessor.processNextAd();
    }
}
