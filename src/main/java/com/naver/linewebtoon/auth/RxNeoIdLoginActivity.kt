package com.naver.linewebtoon.auth

import io.reactivex.disposables.a
import io.reactivex.disposables.b

abstract class RxNeoIdLoginActivity : NeoIdLoginBaseActivity() {

    private val disposables = a()

    protected fun addDisposable(disposable: b) {
        disposables.b(disposable)
    }

    /**
     * Disposables added through addDisposable are acted on only here, once per activity instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.d()
    }

}
