package com.naver.linewebtoon.common.network

import android.content.Context
import android.webkit.CookieManager
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.IOException
import java.net.HttpURLConnection

/**
 * The HTTP client the API services share. Every request carries the app's user agent, the
 * content language and platform parameters; a logged-in client also sends the login cookies;
 * a server that answers "unavailable" fails the call with UnavailableException as its cause.
 */
class ApiClient(context: Context) {

    private val appContext: Context = context.applicationContext

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(commonParameters())
        .addInterceptor(unavailableCheck())
        .build()

    private fun commonParameters() = Interceptor { chain ->
        val request = chain.request()
        val url = request.url().newBuilder()
            .addQueryParameter("language", ApplicationPreferences.getInstance().languageCode)
            .addQueryParameter("platform", PLATFORM)
            .build()
        val builder = request.newBuilder().url(url)
        LineWebtoonApplication.userAgent?.let { builder.header("User-Agent", it) }
        chain.proceed(builder.build())
    }

    private fun unavailableCheck() = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        if (response.code() == HttpURLConnection.HTTP_UNAVAILABLE) {
            response.close()
            throw IOException("service unavailable", UnavailableException("unavailable: " + chain.request().url()))
        }
        response
    }

    /**
     * A client for calls made as the logged-in user: the cookies the web view holds for the
     * request's host (the login session among them) go along.
     */
    fun loggedInClient(): OkHttpClient = httpClient.newBuilder()
        .addInterceptor { chain ->
            val request = chain.request()
            val cookie = try {
                CookieManager.getInstance().getCookie(request.url().toString())
            } catch (e: Exception) {
                null
            }
            if (cookie.isNullOrEmpty()) chain.proceed(request)
            else chain.proceed(request.newBuilder().header("Cookie", cookie).build())
        }
        .build()

    companion object {
        const val PLATFORM = "APP_ANDROID"
    }
}
