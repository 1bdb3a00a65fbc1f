/*
 * Collects subscriptions registered through addDisposable in one CompositeDisposable and disposes
 * them together when the activity is destroyed.
 */
package com.naver.linewebtoon.auth

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class RxNeoIdLoginActivity : NeoIdLoginBaseActivity() {

    private val disposables = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

}
