package com.naver.linewebtoon.ad

import com.google.android.gms.ads.MobileAds
import com.naver.linewebtoon.LineWebtoonApplication
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Makes sure the ad SDK is set up before a screen shows ads. The set-up runs off the main thread
 * and ends with the screen's disposables.
 */
object AdInitializer {

  @JvmStatic
  fun initialize(disposables: CompositeDisposable) {
    val context = LineWebtoonApplication.contextHolder.context
    disposables.add(
      Completable.fromAction { MobileAds.initialize(context) }
        .subscribeOn(Schedulers.io())
        .subscribe({}, { e.f.b.a.a.a.f(it) })
    )
  }
}
