/*
 * Subscriptions passed to addDisposable are kept in one composite and disposed together when the
 * fragment is destroyed.
 */
package com.naver.linewebtoon.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A fragment whose subscriptions end with it.
 */
abstract class RxBaseFragment : BaseFragment() {

    protected val compositeDisposable = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, the composite disposes any subscription added later at once.
        compositeDisposable.dispose()
    }
}
