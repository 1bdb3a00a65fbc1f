package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

/**
 * Base of the adapter listeners: every adapter reports its status changes.
 */
public interface AdapterListener {
    void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog log);
}
