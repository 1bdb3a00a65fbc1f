package com.naver.gfpsdk.service;

import androidx.annotation.NonNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends calls, trying again after a network failure.
 */
public class GfpApiHelper {
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Enqueues the call; a network failure sends it again up to twice before the callback hears
     * of it. Any answer from the server goes to the callback as it is.
     */
    public <T> void enqueueWithRetry(@NonNull Call<T> call, @NonNull Callback<T> callback) {
        enqueue(call, callback, MAX_RETRY_COUNT);
    }

    private <T> void enqueue(final Call<T> call, final Callback<T> callback, final int retriesLeft) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> c, @NonNull Response<T> response) {
                callback.onResponse(c, response);
            }

            @Override
            public void onFailure(@NonNull Call<T> c, @NonNull Throwable t) {
                if (t instanceof IOException && retriesLeft > 0 && !c.isCanceled()) {
                    enqueue(c.clone(), callback, retriesLeft - 1);
                } else {
                    callback.onFailure(c, t);
                }
            }
        });
    }
}
