package com.naver.linewebtoon.common.network.gak

import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.network.factory.ServiceFactory
import com.tidee.ironservice.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * A request to GAK, the statistics server (host: the string resource gak_host_default). The
 * companion builds the requests the app sends; each runs on the I/O scheduler and reports on the
 * main thread.
 */
class GakRequest private constructor(private val request: Single<ResponseBody>) {

    /**
     * Sends the request; the callback gets the response or the error.
     */
    fun execute(callback: GakCallback<ResponseBody>) {
        request.subscribe(callback)
    }

    fun execute(onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit): Disposable =
        request.subscribe({ onSuccess(it) }, { onError(it) })

    companion object {

        private val service: GakService by lazy {
            val context = LineWebtoonApplication.contextHolder.context
            Retrofit.Builder()
                .baseUrl(context.getString(R.string.gak_host_default))
                .client(ServiceFactory.client(true, 5, 5))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(GakService::class.java)
        }

        private fun Single<ResponseBody>.onThreads(): Single<ResponseBody> =
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        @JvmStatic
        val instance: Companion
            get() = this

        /**
         * A plain GET of the given GAK URL.
         */
        @JvmStatic
        fun get(url: String): GakRequest = GakRequest(service.log(url).onThreads())

        @JvmStatic
        fun requestWebtoonClickLog(titleNo: Int, sessionId: String, area: String): Single<ResponseBody> =
            service.airsList(titleNo, sessionId, area).onThreads()

        @JvmStatic
        fun requestChallengeClickLog(titleNo: Int, sessionId: String, area: String): Single<ResponseBody> =
            service.challengeAirsList(titleNo, sessionId, area).onThreads()

        fun requestWebtoonClick(titleNo: Int, sessionId: String, area: String) =
            requestWebtoonClickLog(titleNo, sessionId, area)

        fun requestChallengeClick(titleNo: Int, sessionId: String, area: String) =
            requestChallengeClickLog(titleNo, sessionId, area)

        /**
         * The reward ad was offered on the episode.
         */
        @JvmStatic
        fun requestExposure(titleNo: Int, episodeNo: Int, exposureType: String): Single<ResponseBody> =
            service.clickReward(titleNo, episodeNo, exposureType).onThreads()

        /**
         * The reward ad was watched to the end and the episode opened.
         */
        @JvmStatic
        fun sendRewardComplete(titleNo: Int, episodeNo: Int, exposureType: String): Single<ResponseBody> =
            service.rewardViewer(titleNo, episodeNo, exposureType).onThreads()

        private fun pplLog(action: String, pplNo: Int, titleNo: Int, episodeNo: Int): Single<ResponseBody> {
            val host = LineWebtoonApplication.contextHolder.context.getString(R.string.gak_host_default)
            return service.log("${host}wstat/ppl/$action.json?pplNo=$pplNo&titleNo=$titleNo&episodeNo=$episodeNo")
                .onThreads()
        }

        @JvmStatic
        fun requestPplClick(pplNo: Int, titleNo: Int, episodeNo: Int) = pplLog("click", pplNo, titleNo, episodeNo)

        @JvmStatic
        fun requestPplImpression(pplNo: Int, titleNo: Int, episodeNo: Int) =
            pplLog("impression", pplNo, titleNo, episodeNo)

        @JvmStatic
        fun sendPplDisplay(pplNo: Int, titleNo: Int, episodeNo: Int) = pplLog("display", pplNo, titleNo, episodeNo)

        /**
         * Coins spent on an episode: price paid, the regular price and whether it was on sale; a
         * bundle also passes its payment number.
         */
        @JvmStatic
        fun sendPurchase(
            titleNo: Int, episodeNo: Int, price: Int, costPrice: Int?, discounted: Boolean, paymentNo: Long?
        ): GakRequest = GakRequest(
            service.coinUse(titleNo, episodeNo, price, if (discounted) "Y" else "N", costPrice, paymentNo).onThreads()
        )

        /**
         * A coin item bought in the coin shop.
         */
        @JvmStatic
        fun sendPurchaseLog(itemId: String, itemName: String?): Single<ResponseBody> =
            service.coinPurchase(itemId, 1).onThreads()
    }
}
