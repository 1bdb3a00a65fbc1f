package com.naver.linewebtoon.common.network.gak;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Receives the outcome of a GAK request (or any Single); subclasses override what they need.
 */
public abstract class GakCallback<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
