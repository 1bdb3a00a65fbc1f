/*
 * Retrofit declaration of the video ad schedule request, a GET to the videoAdSchedule path under
 * the base URL.
 */
package com.naver.gfpsdk.service;

import com.naver.gfpsdk.VideoAdSchedule;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the ad server for the ad breaks of a video.
 */
public interface VideoAdScheduleApiService {

    /**
     * Each argument is sent as a query parameter under its annotation's name.
     */
    @GET("videoAdSchedule")
    Call<VideoAdSchedule> getAdSchedule(@Query("adScheduleId") String adScheduleId,
                                        @Query("policy") String adSchedulePolicy,
                                        @Query("channel") String channelType,
                                        @Query("duration") long duration);
}
