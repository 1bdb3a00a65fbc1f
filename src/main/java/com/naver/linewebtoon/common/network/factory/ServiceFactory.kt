package com.naver.linewebtoon.common.network.factory

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.network.adapter.RxWebtoonCallAdapterFactory
import com.naver.linewebtoon.common.network.service.WebtoonService
import com.tidee.ironservice.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the API services. The base URL is the string resource api_url_prefix, so a setting can
 * point the app at another server.
 */
object ServiceFactory {

    @JvmStatic
    val objectMapper: ObjectMapper = ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    @JvmStatic
    fun client(loggedIn: Boolean, connectTimeoutSeconds: Long, readTimeoutSeconds: Long): OkHttpClient {
        val apiClient = LineWebtoonApplication.getApiClient()
        val base = if (loggedIn) apiClient.loggedInClient() else apiClient.httpClient
        return base.newBuilder()
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .build()
    }

    /**
     * A Retrofit for the given base URL whose calls give Observables that retry network failures
     * and fail with the app's error types.
     */
    @JvmStatic
    fun retrofit(baseUrl: String, loggedIn: Boolean, connectTimeoutSeconds: Long, readTimeoutSeconds: Long): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client(loggedIn, connectTimeoutSeconds, readTimeoutSeconds))
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .addCallAdapterFactory(RxWebtoonCallAdapterFactory.createDefault())
            .build()

    @JvmStatic
    fun apiUrl(): String = LineWebtoonApplication.contextHolder.context.getString(R.string.api_url_prefix)

    @JvmStatic
    fun create(loggedIn: Boolean, connectTimeoutSeconds: Long, readTimeoutSeconds: Long): WebtoonService =
        retrofit(apiUrl(), loggedIn, connectTimeoutSeconds, readTimeoutSeconds).create(WebtoonService::class.java)
}
