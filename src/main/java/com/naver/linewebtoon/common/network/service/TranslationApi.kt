/*
 * Wraps TranslationService in static methods for Java callers. Most calls share one lazily created
 * service with 5-second connect and read timeouts. The viewer's title lookup instead builds a
 * fresh service with the caller's timeouts on every call. Each method forwards its arguments to
 * the matching endpoint and returns the cold Observable, so nothing is sent until someone
 * subscribes.
 */
package com.naver.linewebtoon.common.network.service

import com.naver.linewebtoon.common.config.ApiConfig.ApiEnvironment
import com.naver.linewebtoon.common.network.factory.ServiceFactory
import com.naver.linewebtoon.title.translation.model.Translator

/**
 * Facade over TranslationService: fan-translated titles, episodes and their translators. The
 * environment argument names the API environment the call belongs to.
 */
object TranslationApi {

    /**
     * Built by the first call that needs it and shared after that; the two numbers are the connect
     * and read timeouts in seconds.
     */
    private val service: TranslationService by lazy { create(5, 5) }

    /**
     * Creates a new Retrofit service on every call, so a caller that needs its own timeouts never
     * changes the shared one.
     */
    private fun create(connectTimeoutSeconds: Long, readTimeoutSeconds: Long): TranslationService =
        ServiceFactory.retrofit(ServiceFactory.apiUrl(), true, connectTimeoutSeconds, readTimeoutSeconds)
            .create(TranslationService::class.java)

    /**
     * The translators of an episode's translation.
     */
    class TranslatorListResult(
        var translators: List<Translator>? = null
    )

    @JvmStatic
    fun getTranslationLanguages() = service.getTranslationLanguages()

    @JvmStatic
    fun getTranslatedTitles(
        resultCount: Long, pageSize: Long, languageCode: String?, offset: Int, orderType: String, apiEnv: ApiEnvironment
    ) = service.getTranslatedTitles(resultCount, pageSize, languageCode, offset, orderType)

    /**
     * The title with the caller's timeouts, for the viewer.
     */
    @JvmStatic
    fun getTranslatedTitleInfo(
        connectTimeoutSeconds: Long, readTimeoutSeconds: Long, titleNo: Int, languageCode: String, teamVersion: Int,
        apiEnv: ApiEnvironment
    ) = create(connectTimeoutSeconds, readTimeoutSeconds).getTranslatedTitle(titleNo, languageCode, teamVersion)

    /**
     * The title's detail, for its episode list.
     */
    @JvmStatic
    fun getTranslatedTitleInfo(titleNo: Int, languageCode: String?, teamVersion: Int, apiEnv: ApiEnvironment) =
        service.getTranslatedTitleDetail(titleNo, languageCode, teamVersion)

    /**
     * startIndex and pageSize pass through unchanged, so the caller does all the paging
     * arithmetic; a null languageCode drops that query parameter.
     */
    @JvmStatic
    fun getTranslatedEpisodes(
        titleNo: Int, languageCode: String?, teamVersion: Int, startIndex: Int, pageSize: Int, apiEnv: ApiEnvironment
    ) = service.getTranslatedEpisodes(titleNo, languageCode, teamVersion, startIndex, pageSize)

    @JvmStatic
    fun getTranslatedEpisode(titleNo: Int, episodeNo: Int, languageCode: String, teamVersion: Int, apiEnv: ApiEnvironment) =
        service.getTranslatedEpisode(titleNo, episodeNo, languageCode, teamVersion)

    @JvmStatic
    fun getTranslationStatus(titleNo: Int) = service.getTranslationStatus(titleNo)

    @JvmStatic
    fun getTranslatorList(translatorSnapshotId: String) = service.getTranslatorList(translatorSnapshotId)

    @JvmStatic
    fun reportTranslation(
        titleNo: Int, episodeNo: Int, languageCode: String, teamVersion: Int, reportType: String, text: String
    ) = service.reportTranslation(titleNo, episodeNo, languageCode, teamVersion, reportType, text)
}
