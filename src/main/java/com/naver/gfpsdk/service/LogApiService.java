/*
 * Declares two Retrofit GET calls whose target is a whole URL given at call time, not a path under
 * the base URL.
 */
package com.naver.gfpsdk.service;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Calls tracking URLs.
 */
public interface LogApiService {

    /**
     * Each map entry is added to the URL as a query parameter.
     */
    @GET
    Call<ResponseBody> trackEvent(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<ResponseBody> trackEventWithoutQueryParam(@Url String url);
}
