/*
 * Fetches any absolute URL as a raw body through Retrofit, using the application's API
 * OkHttpClient; the service is built on the first fetch and then reused for later calls.
 */
package com.naver.linewebtoon.common.network.service

import com.naver.linewebtoon.LineWebtoonApplication
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Fetches documents from anywhere (full URLs), e.g. a motion toon's effect document.
 */
object ExternalApi {

    private interface ExternalService {
        @GET
        fun fetch(@Url url: String): Observable<ResponseBody>
    }

    private val service: ExternalService by lazy {
        // Because fetch passes a full URL through @Url, that URL replaces this base; no converter
        // is added, so only raw ResponseBody answers work, and the caller must close each one.
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(LineWebtoonApplication.getApiClient().httpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ExternalService::class.java)
    }

    @JvmStatic
    fun fetch(url: String): Observable<ResponseBody> = service.fetch(url)
}
