package com.naver.linewebtoon.common.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A view model whose subscriptions end when it is cleared.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Collects each subscription added through the methods below until onCleared.
     */
    protected val disposables = CompositeDisposable()

    fun disposeOnCleared(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun addDisposable(disposable: Disposable) = disposeOnCleared(disposable)

    /**
     * The extension compiles to the same JVM signature as the member function above, so it needs
     * another JVM name.
     */
    @JvmName("disposeOnClearedExtension")
    protected fun Disposable.disposeOnCleared() = disposeOnCleared(this)

    override fun onCleared() {
        super.onCleared()
        // After dispose, the composite disposes any later addition at once.
        disposables.dispose()
    }
}
