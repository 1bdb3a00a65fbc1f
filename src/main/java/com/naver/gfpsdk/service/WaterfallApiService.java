package com.naver.gfpsdk.service;

import com.naver.gfpsdk.WaterfallResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Asks the ad server for the waterfall of an ad unit.
 */
public interface WaterfallApiService {

    @GET("adcall")
    Call<WaterfallResponse> getWaterfall(@QueryMap Map<String, String> params);
}
