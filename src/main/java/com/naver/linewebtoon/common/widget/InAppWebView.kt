/*
 * Sets up a WebView for in-app pages when it is built and loads URLs into it, adding an age-type
 * header for app pages when the age-gate policy asks for one. Every constructor ends in the
 * three-argument one, which configures the settings once through initWebSettings. loadPage decides
 * per URL whether the header is sent. reloadCurrentUrl goes back through loadPage, so a reload
 * applies the same header rule as the first load.
 */
package com.naver.linewebtoon.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebSettings
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.localization.FlavorCountry
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.common.logger.AppLogger

class InAppWebView : BaseWebView {
    constructor(context: Context) : this(context, null, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int?) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs right after the superclass constructor, so settings changed later by callers
        // override these defaults.
        initWebSettings(context)
    }

    @SuppressLint("SetJavaScriptEnabled", "NewApi")
    private fun initWebSettings(context: Context) {

        settings.apply {

            javaScriptEnabled = true
            builtInZoomControls = true
            setSupportZoom(true)

            useWideViewPort = true          // 웹뷰 사이즈에 맞추기 위한 목적
            loadWithOverviewMode = true     // 웹뷰 사이즈에 맞추기 위한 목적
            setNeedInitialFocus(false)

            domStorageEnabled = true
            setAllowFileAccess(true)
            setGeolocationEnabled(true)     // GPS 사용등을 위한 설정
            // mixedContentMode exists only from API 21, so older devices skip this setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                @Suppress("DEPRECATION")
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            databaseEnabled = true
            // The database and app cache paths are both built from the package name under the
            // app's data directory.
            databasePath = "/data/data/" + context.packageName + "/database"
            cacheMode = WebSettings.LOAD_DEFAULT
            setAppCacheMaxSize((8 * 1024 * 1024).toLong())
            setAppCachePath("/data/data/" + context.packageName + "/cache")
            setAppCacheEnabled(true)

        }

        // user agent 설정
        try {
            // 기존 user agent를 가져온다.
            val userAgent: String = settings.userAgentString

            // 기존 user agent에 app 의 정보를 추가한다.
            val country: FlavorCountry = FlavorCountry.find(0) // flavor 별 국가 분류
            val os = "EAF" //OS별 구분이 필요하다면 수정
            // Appends app name, a fixed version and a country/OS tag to the stock agent, e.g.
            // "<stock UA> <appName>/2.6.3 (<country enum name>; EAF)".
            val s = StringBuffer(userAgent).append(" ").append(LineWebtoonApplication.appName).append("/")
                .append("2.6.3").append(" (")
                .append(country.name).append("; ").append(os).append(")").toString()

            // 새롭게 추가한 정보를 user agent에 적용한다.
            settings.userAgentString = s
            AppLogger.debug(" Inapp UserAgent : %s", s)
        } catch (ignored: Exception) {
            // If reading or building the agent throws, the error is only logged and the WebView
            // keeps the user agent it already had.
            AppLogger.error(ignored)
        }
    }

    fun loadPage(url: String) {
        // The header is sent only when both checks pass; any other URL is loaded with no extra
        // headers.
        if (AgeGatePolicy.isAgeTypeRequired(context) && isAppUrl(url)) {
            val additionalHttpHeaders = mapOf(
                "appAgeType" to AppPreferences.instance.appAgeType
            )
            loadUrl(url, additionalHttpHeaders)
        } else {
            loadUrl(url)
        }
    }

    /**
     * Plain substring test anywhere in the string; scheme and host position are not checked.
     */
    fun isAppUrl(url: String): Boolean = url.contains("m.webtoons.com/app/")

    fun reloadCurrentUrl() {
        // url is null before any page has loaded, and then the call does nothing.
        val url = url ?: return
        loadPage(url)
    }
}
