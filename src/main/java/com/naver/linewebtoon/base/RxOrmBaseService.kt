/*
 * Service base using the OrmLiteOpenHelper that disposes its private CompositeDisposable once the
 * superclass's onDestroy has run.
 */
package com.naver.linewebtoon.base

import com.j256.ormlite.android.apptools.OrmLiteBaseService
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import io.reactivex.disposables.CompositeDisposable

abstract class RxOrmBaseService : OrmLiteBaseService<OrmLiteOpenHelper>() {
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
