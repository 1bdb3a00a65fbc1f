/*
 * Shows the collection list web page in the shared web viewer, with no toolbar and no swipe
 * refresh. The getUrl override fixes the URL. Each onResume reloads the web view, or has the base
 * create it if it does not exist yet. onCreate sets a locale cookie for .webtoons.com, and up
 * navigation returns to an existing parent through CLEAR_TOP and SINGLE_TOP.
 */
package com.naver.linewebtoon.common.web

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.CookieManager
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.UrlHelper
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.CollectionDetailBinding
import com.tidee.ironservice.R

@TrackingScreen("CollectionList")
class CollectionListActivity : BaseWebViewerActivity() {

    /**
     * No pending URL is kept here. reload() fetches again whatever page the web view currently
     * shows, which can differ from getUrl after in-page navigation.
     */
    private fun reloadPage() {
        val webView = webView
        if (webView == null) {
            initWebView()
            return
        }
        webView.reload()
    }

    override fun finishIfNotTaskRoot() {
        if (!isTaskRoot) {
            finish()
        } else {
            super.finishIfNotTaskRoot()
        }
    }

    override fun isToolbarVisible(): Boolean {
        return false
    }

    override fun isSwipeRefreshEnabled(): Boolean {
        return false
    }

    override fun onPrepareUpIntent(upIntent: Intent) {
        super.onPrepareUpIntent(upIntent)
        upIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_SINGLE_TOP
    }

    override fun getUrl(): String {
        // The URL is built from UrlHelper on every call rather than stored.
        return UrlHelper.getUrl(R.id.url_collection_list)
    }

    override fun finishActivity() {
        finishIfNotTaskRoot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same layout binding as the collection detail screen.
        val binding = CollectionDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        CookieManager.getInstance()
            .setCookie(
                ".webtoons.com", String.format(
                    "locale=%s",
                    getContentLanguage().locale
                )
            )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Uses the list screen's own category, with the same back action as the detail screen.
            GaTracker.sendEvent("CollectionList", "CollectionBack")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        reloadPage()
    }
}
