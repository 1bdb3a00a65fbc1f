/*
 * Wraps Retrofit's stock RxJava2 call adapter so each adapted call becomes an Observable that
 * retries under a supplied policy, subscribes on the IO scheduler, delivers on the Android main
 * thread and swaps any final error for a tagged one. get asks the stock factory for an adapter and
 * decorates it with RetryCallAdapter. toNetworkError reads either the HTTP error body or the
 * throwable's cause and builds a new error whose message starts with a tag and the request URL.
 */
package com.naver.linewebtoon.common.network.adapter

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.JsonMappingException
import com.google.gson.Gson
import com.naver.linewebtoon.comment.exception.CommentApiException
import com.naver.linewebtoon.common.network.ApiError
import com.naver.linewebtoon.common.network.ApiErrorFactory
import com.naver.linewebtoon.common.network.AuthException
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.UnavailableException
import com.naver.linewebtoon.common.network.model.ErrorResponse
import com.naver.linewebtoon.common.network.service.DefaultRetryPolicy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RxWebtoonCallAdapterFactory(private val retryPolicy: BiPredicate<in Int, in Throwable>) : CallAdapter.Factory() {

    private val originalCallAdapterFactory: RxJava2CallAdapterFactory by lazy { RxJava2CallAdapterFactory.create() }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // The cast assumes the stock factory found an adapter for this return type, and adapt
        // further assumes that adapter yields an Observable.
        val callAdapter = originalCallAdapterFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, *>
        return RetryCallAdapter(callAdapter, retryPolicy)
    }

    companion object Creator {
        fun createDefault(): CallAdapter.Factory = RxWebtoonCallAdapterFactory(DefaultRetryPolicy())
        fun create(retryPolicy: BiPredicate<in Int, in Throwable>): CallAdapter.Factory =
            RxWebtoonCallAdapterFactory(retryPolicy)
    }

    private class RetryCallAdapter<R>(
        private val callAdapter: CallAdapter<R, *>,
        private val retryPolicy: BiPredicate<in Int, in Throwable>
    ) : CallAdapter<R, Observable<R>> {

        /**
         * retry resubscribes the call before errors reach onErrorResumeNext, so only the error
         * left once the policy gives up is classified; because that step comes after observeOn,
         * classification runs on the main thread.
         */
        override fun adapt(call: Call<R>): Observable<R> = (callAdapter.adapt(call) as Observable<R>)
            .retry(retryPolicy)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(Function<Throwable, Observable<R>> { classifyError(it, call) })

        override fun responseType(): Type = callAdapter.responseType()

        private fun classifyError(t: Throwable, call: Call<R>): Observable<R> =
            Observable.error(toNetworkError(t, call))

        private fun toNetworkError(throwable: Throwable, call: Call<R>): Throwable? {
            val url = call.request().url().toString()
            // Every branch except the HTTP one tests the cause, not the throwable itself, so a
            // throwable with no cause falls through to N_UNKNOWN.
            var result: Throwable? = throwable.cause
            when {
                throwable is HttpException -> {
                    // string() consumes the OkHttp response body, so it can be read only once
                    // here.
                    val errorBody = throwable.response()?.errorBody()?.string()
                    if (errorBody != null) {
                        // A body that is not valid JSON gives null and falls back to the N_HTTP
                        // wrapper.
                        val errorResponse = try {
                            Gson().fromJson(errorBody, ErrorResponse::class.java)
                        } catch (e: com.google.gson.JsonParseException) {
                            null
                        }
                        val errorMessage = errorResponse?.message
                        if (errorMessage != null) {
                            // Example: a body whose message has code C and text T yields what
                            // ApiErrorFactory builds for C, with "[N_CLASSIFIED] <url>\nT" as the
                            // message and T passed again as the third argument.
                            result = ApiErrorFactory.create(
                                errorMessage.code,
                                "[N_CLASSIFIED] $url\n${errorMessage.message}",
                                errorMessage.message
                            )
                        } else {
                            result = NetworkException("[N_HTTP] $url", throwable)
                        }
                    } else {
                        result = NetworkException("[N_HTTP] $url", throwable)
                    }
                }

                // Rebuilt with the outer throwable as its cause, whereas the next two branches
                // wrap the cause itself.
                result is AuthException -> {
                    result = AuthException("[N_AUTH] $url", throwable)
                }

                result is UnavailableException -> {
                    result = UnavailableException("[N_UNAVAILABLE] $url", result)
                }

                result is ApiError -> {
                    result = ApiError("[N_CLASSIFIED] $url", result)
                }

                // Jackson mapping or parse failures found in the cause are tagged N_JSON.
                result is JsonMappingException || result is JsonParseException -> {
                    result = NetworkException("[N_JSON] $url", result!!)
                }

                result is IOException -> {
                    result = NetworkException("[N_NETWORK] $url", result)
                }

                // result is still the cause here, so subscribers get the CommentApiException
                // itself rather than the throwable that carried it.
                result is CommentApiException -> {
                    // Comment API errors are passed through unchanged.
                }

                else -> {
                    // Wraps the original throwable rather than its possibly null cause, so the
                    // full stack is kept.
                    result = NetworkException("[N_UNKNOWN] $url", throwable)
                }
            }
            return result
        }
    }
}
