/*
 * For a ListFragment screen, subscriptions passed to addDisposable are collected in one composite
 * and all disposed in onDestroy.
 */
package com.naver.linewebtoon.base

import androidx.fragment.app.ListFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A list fragment whose subscriptions end with it.
 */
abstract class RxBaseListFragment : ListFragment() {

    protected val compositeDisposable = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because it is disposed and not cleared, any subscription added after destruction is
        // disposed immediately.
        compositeDisposable.dispose()
    }
}
