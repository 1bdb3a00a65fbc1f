/*
 * Lazily builds one shared Retrofit instance and hands out service proxies made from it. The
 * OkHttp interceptor rewrites each outgoing request with the user agent and a cookie header read
 * from AdManager at send time, so later changes to either reach the next request. Responses are
 * parsed by a Jackson mapper, and callbacks run on the main looper.
 */
package com.naver.gfpsdk.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.naver.gfpsdk.AdManager;
import com.naver.gfpsdk.Gfp;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the ad server services. Every request carries the SDK's user agent and its cookies.
 */
public final class ServiceGenerator {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static ServiceGenerator instance;

    private final Retrofit retrofit;

    private ServiceGenerator() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    AdManager adManager = AdManager.getInstance();
                    request.header("User-Agent", adManager.getUserAgent());
                    // Cookies are joined as key=value pairs separated by "; ", in the map's
                    // iteration order: {a=1, b=2} gives "a=1; b=2".
                    StringBuilder cookie = new StringBuilder();
                    for (Map.Entry<String, String> entry : adManager.getCookies().entrySet()) {
                        if (cookie.length() > 0) {
                            cookie.append("; ");
                        }
                        cookie.append(entry.getKey()).append('=').append(entry.getValue());
                    }
                    // With no cookies, no Cookie header is set at all rather than an empty one.
                    if (cookie.length() > 0) {
                        request.header("Cookie", cookie.toString());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        // Response fields that the model classes lack are skipped instead of failing the parse.
        ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The base URL is read once, when the singleton is built, and every service made here uses
        // it.
        retrofit = new Retrofit.Builder()
                .baseUrl(Gfp.Api.getGfpServerUrl())
                .client(client)
                // As on a device: the callbacks reach the SDK on the main thread, not OkHttp's.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ServiceGenerator getInstance() {
        if (instance == null) {
            instance = new ServiceGenerator();
        }
        return instance;
    }

    /**
     * Each call creates a new proxy, but all proxies share the one client and converter.
     */
    public LogApiService getLogApiService() {
        return retrofit.create(LogApiService.class);
    }

    public VideoAdScheduleApiService getVideoAdScheduleApiService() {
        return retrofit.create(VideoAdScheduleApiService.class);
    }

    public WaterfallApiService getWaterfallApiService() {
        return retrofit.create(WaterfallApiService.class);
    }
}
