package com.naver.linewebtoon.splash

import android.content.Context
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger

/**
 * Loads what the app needs before home, while the splash goes through its steps: the service
 * info (image server, ad switch). SplashManager is told when it is in, whether it came or not.
 */
class SplashStarter(private val disposables: CompositeDisposable, private val context: Context) {

    fun start() {
        disposables.add(
            WebtoonAPI.serviceInfo(LoginManager.isLoggedIn()).subscribeBy(
                onError = {
                    AppLogger.error(it)
                    SplashManager.getInstance().notifyLaunchDataReady()
                },
                onNext = { result ->
                    result.serviceInfo?.let { info ->
                        ApplicationPreferences.getInstance().apply {
                            setImageUrl(info.imageUrl)
                            setProductImageDomain(info.productImageDomain)
                            setHideAd(info.isHideAd)
                        }
                    }
                    SplashManager.getInstance().notifyLaunchDataReady()
                }
            )
        )
    }
}
