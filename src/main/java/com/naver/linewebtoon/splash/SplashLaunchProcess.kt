package com.naver.linewebtoon.splash

import android.app.Activity
import android.net.Uri
import io.branch.referral.Branch
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The first launch after install: asks Branch for a deferred deep link (a link the user followed
 * before installing). A link found goes to onDeferredLinkFetched; otherwise, or when Branch does
 * not answer in time, the launch goes on through onLaunchTaskFinished(false).
 */
class SplashLaunchProcess(
    private val compositeDisposable: CompositeDisposable,
    private val context: Activity,
    private val onDeferredLinkFetched: (Uri) -> Unit,
    private val onLaunchTaskFinished: (Boolean) -> Unit
) {

    fun execute() {
        compositeDisposable.add(
            fetchDeferredLink()
                .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        AppLogger.warn(it)
                        onLaunchTaskFinished(false)
                    },
                    onSuccess = { link ->
                        val uri = link.toDeepLink()
                        if (uri != null) onDeferredLinkFetched(uri) else onLaunchTaskFinished(false)
                    }
                )
        )
    }

    private fun fetchDeferredLink(): Single<JSONObject> = Single.create { emitter ->
        val branch = Branch.getInstance()
        if (branch == null) {
            emitter.onSuccess(JSONObject())
            return@create
        }
        branch.initSession({ referringParams, error ->
            if (error != null) {
                emitter.tryOnError(IllegalStateException(error.message))
            } else {
                emitter.onSuccess(referringParams ?: JSONObject())
            }
        }, context.intent?.data, context)
    }

    /**
     * The app link of a clicked Branch link: its deep link path under the app's scheme.
     */
    private fun JSONObject.toDeepLink(): Uri? {
        if (!optBoolean("+clicked_branch_link", false)) return null
        val path = optString(Branch.DEEPLINK_PATH).takeIf { it.isNotEmpty() } ?: return null
        return if (path.contains("://")) Uri.parse(path) else Uri.parse("$SCHEME://${path.trimStart('/')}")
    }

    companion object {
        private const val SCHEME = "linewebtoon"
        private const val TIMEOUT_SECONDS = 5L
    }
}
