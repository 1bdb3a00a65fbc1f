/*
 * Declares Retrofit calls that send title, episode, session, exposure and product values as query
 * parameters to wstat/ JSON paths, plus a GET to a caller-built URL and a POST of a raw body to
 * log. Each call returns an RxJava Single of the unparsed ResponseBody.
 */
package com.naver.linewebtoon.common.network.gak

import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface GakService {

    /**
     * Wire keys differ from parameter names: appId goes out as titleNo and bonusUseYn as saleYn.
     * Retrofit leaves regularQuantity and orgPaymentNo out of the URL when they are null.
     */
    @GET("wstat/coinUse.json")
    fun coinUse(
        @Query("titleNo") appId: Int,
        @Query("episodeNo") episodeNo: Int,
        @Query("quantity") count: Int,
        @Query("saleYn") bonusUseYn: String,
        @Query("regularQuantity") regularQuantity: Int?,
        @Query("orgPaymentNo") orgPaymentNo: Long?,
    ): Single<ResponseBody>

    @GET("wstat/challenge/airsList.json")
    fun challengeAirsList(
        @Query("titleNo") appId: Int,
        @Query("sessionId") sessionId: String,
        @Query("area") area: String,
    ): Single<ResponseBody>

    @GET("wstat/challenge/clickReward.json")
    fun clickReward(
        @Query("titleNo") appId: Int,
        @Query("episodeNo") episodeNo: Int,
        @Query("exposureType") exposureType: String,
    ): Single<ResponseBody>

    @GET("wstat/challenge/rewardViewer.json")
    fun rewardViewer(
        @Query("titleNo") appId: Int,
        @Query("episodeNo") episodeId: Int,
        @Query("exposureType") exposureType: String,
    ): Single<ResponseBody>

    @GET("wstat/paidViewer.json")
    fun paidViewer(
        @Query("titleNo") appId: Int,
        @Query("episodeNo") episodeNo: Int,
        @Query("productPolicy") productPolicy: String,
    ): Single<ResponseBody>

    /**
     * Takes the same parameters as challengeAirsList, but on the path outside wstat/challenge/.
     */
    @GET("wstat/airsList.json")
    fun airsList(
        @Query("titleNo") appId: Int,
        @Query("sessionId") sessionId: String,
        @Query("area") area: String,
    ): Single<ResponseBody>

    @GET
    fun log(
        @Url url: String,
    ): Single<ResponseBody>

    @GET("wstat/coinPurchase.json")
    fun coinPurchase(
        @Query("productId") productId: String,
        @Query("quantity") quantity: Int,
    ): Single<ResponseBody>

    @POST("log")
    fun trackLog(
        @Body body: RequestBody,
        @Query("locale") locale: String,
    ): Single<ResponseBody>
}
