/*
 * Activity base that gathers Rx subscriptions in one CompositeDisposable and disposes them after
 * the superclass's onDestroy has run.
 */
package com.naver.linewebtoon.base

import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class RxOrmBaseActivity : OrmBaseActivity<OrmLiteOpenHelper>() {
    protected val disposables = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Ties a subscription to this activity's destruction.
     */
    protected fun disposeOnDestroy(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, the CompositeDisposable disposes any Disposable added later straight
        // away.
        disposables.dispose()
    }
}
