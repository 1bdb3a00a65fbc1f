/*
 * Declares the fan translation endpoints as a Retrofit interface, which TranslationApi
 * instantiates and forwards to. Lookups are GETs whose arguments become query parameters; the one
 * write, the report, is a form-encoded POST. Where languageCode is nullable, a null value leaves
 * the parameter out of the URL instead of sending it empty.
 */
package com.naver.linewebtoon.common.network.service

import com.naver.linewebtoon.common.network.model.ReportResult
import com.naver.linewebtoon.episode.list.model.TranslatedEpisodeResult
import com.naver.linewebtoon.episode.list.model.TranslatedTitleDetail
import com.naver.linewebtoon.episode.list.model.WebtoonTranslationStatus
import com.naver.linewebtoon.title.translation.model.TranslatedEpisodeViewInfo
import com.naver.linewebtoon.title.translation.model.TranslatedTitle
import com.naver.linewebtoon.title.translation.model.TranslatedTitleListResult
import com.naver.linewebtoon.title.translation.model.TranslationLanguageResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The fan translation API, relative to the same base URL as WebtoonService.
 */
interface TranslationService {

    @GET("app/translate/languages")
    fun getTranslationLanguages(): Observable<TranslationLanguageResult>

    @GET("app/translate/titleList")
    fun getTranslatedTitles(
        @Query("resultCount") resultCount: Long,
        @Query("pageSize") pageSize: Long,
        @Query("languageCode") languageCode: String?,
        @Query("offset") offset: Int,
        @Query("orderType") orderType: String
    ): Observable<TranslatedTitleListResult>

    /**
     * Takes the same parameters as the detail endpoint below but uses a different path and answer
     * type; TranslationApi calls this one, with per-call timeouts, for the viewer.
     */
    @GET("app/translate/title")
    fun getTranslatedTitle(
        @Query("titleNo") titleNo: Int,
        @Query("languageCode") languageCode: String?,
        @Query("teamVersion") teamVersion: Int
    ): Observable<TranslatedTitle>

    @GET("app/translate/titleDetail")
    fun getTranslatedTitleDetail(
        @Query("titleNo") titleNo: Int,
        @Query("languageCode") languageCode: String?,
        @Query("teamVersion") teamVersion: Int
    ): Observable<TranslatedTitleDetail>

    /**
     * startIndex is sent as given, so the caller decides where a page starts; pageSize sets how
     * many episodes the call asks for.
     */
    @GET("app/translate/episodeList")
    fun getTranslatedEpisodes(
        @Query("titleNo") titleNo: Int,
        @Query("languageCode") languageCode: String?,
        @Query("teamVersion") teamVersion: Int,
        @Query("startIndex") startIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<TranslatedEpisodeResult>

    @GET("app/translate/episode")
    fun getTranslatedEpisode(
        @Query("titleNo") titleNo: Int,
        @Query("episodeNo") episodeNo: Int,
        @Query("languageCode") languageCode: String,
        @Query("teamVersion") teamVersion: Int
    ): Observable<TranslatedEpisodeViewInfo>

    @GET("app/translate/status")
    fun getTranslationStatus(@Query("titleNo") titleNo: Int): Observable<WebtoonTranslationStatus>

    /**
     * The answer type is the TranslatorListResult class nested in TranslationApi, so moving or
     * renaming that class also changes this signature.
     */
    @GET("app/translate/translators")
    fun getTranslatorList(@Query("translatorSnapshotId") translatorSnapshotId: String): Observable<TranslationApi.TranslatorListResult>

    @FormUrlEncoded
    @POST("app/translate/report")
    fun reportTranslation(
        @Field("titleNo") titleNo: Int,
        @Field("episodeNo") episodeNo: Int,
        @Field("languageCode") languageCode: String,
        @Field("teamVersion") teamVersion: Int,
        @Field("reportType") reportType: String,
        @Field("text") text: String
    ): Observable<ReportResult>
}
