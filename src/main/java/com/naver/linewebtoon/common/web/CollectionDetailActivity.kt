/*
 * Shows one collection's web page inside the shared web viewer, with no toolbar and no swipe
 * refresh. parseIntent reads the collection number from the intent and builds its URL. When that
 * URL differs from the current one it stores the URL and raises pendingLoad, and the next onResume
 * then loads it through refreshPage. The number is kept across recreation under the "collectionNo"
 * bundle key, and onNewIntent parses again so a reused instance can switch collections. An intent
 * without a number leads to an error dialog whose OK button closes the screen.
 */
package com.naver.linewebtoon.common.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.UrlHelper
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.CollectionDetailBinding
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger

@TrackingScreen("Collection")
class CollectionDetailActivity : BaseWebViewerActivity() {
    /**
     * 컬렉션 상세 페이지 번호
     */
    var collectionNo = 0
        private set
    /**
     * parseIntent sets this when the URL changed, and the next refreshPage clears it. This makes
     * the new URL load exactly once instead of reloading the old page.
     */
    private var pendingLoad = false

    /**
     * With no web view yet, it calls initWebView and loads nothing itself, and pendingLoad stays
     * set. Otherwise it loads a pending URL once, or else reloads the current one, so every resume
     * refreshes the page.
     */
    private fun refreshPage() {
        val webView = webView
        if (webView == null) {
            initWebView()
            return
        }
        if (pendingLoad) {
            webView.loadPage(url)
            pendingLoad = false
        } else {
            webView.reloadCurrentUrl()
        }
    }

    /**
     * Only the OK button finishes the activity. Cancelling the dialog just dismisses it and leaves
     * the empty screen open.
     */
    private fun showUnknownErrorDialog() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.unknown_error))
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    /**
     * Finishes directly when other activities lie below it in the task. As task root it leaves the
     * decision to the base class.
     */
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
        // Assigning flags replaces any flags the base set. CLEAR_TOP with SINGLE_TOP returns to an
        // existing parent instance instead of stacking a new one.
        upIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_SINGLE_TOP
    }

    override fun finishActivity() {
        finishIfNotTaskRoot()
    }

    override fun onPageFinishedHook(view: WebView?, url: String?) {
        // Keeps the stored URL in step with the page actually shown, so parseIntent compares
        // against it.
        this.url = url
    }

    override fun parseIntent(intent: Intent?) {
        // For example, collectionNo 12 builds the URL for 12. If getUrl already returns that URL,
        // pendingLoad stays false and onResume only reloads the page.
        collectionNo = IntentUtils.getIntExtra(
            intent, "collectionNo", -1, true
        )
        if (collectionNo == -1) {
            // 컬렉션 번호값이 -1이면 비정상 진입.
            AppLogger.error("collection number cannot be negative number")
            showUnknownErrorDialog()
            // Returns before building a URL, so url and pendingLoad keep their previous values.
            return
        }
        val url = UrlHelper.getUrl(
            R.id.url_collection,
            collectionNo
        )
        if (getUrl() != url) {
            setUrl(url)
            pendingLoad = true
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // Reads the key written in onSaveInstanceState. A bundle without the key yields 0, not -1.
        collectionNo = savedInstanceState.getInt("collectionNo")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = CollectionDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Sets a locale cookie on the .webtoons.com domain after super.onCreate, so the pages
        // receive the app's content language.
        CookieManager.getInstance()
            .setCookie(
                ".webtoons.com", String.format("locale=%s", getContentLanguage().locale)
            )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent for a running instance goes through the same parsing. The following resume
        // loads the new collection through pendingLoad.
        parseIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home button is tracked. The base class still handles every item.
        if (item.itemId == android.R.id.home) {
            GaTracker.sendEvent("Collection", "CollectionBack")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        refreshPage()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("collectionNo", collectionNo)
    }

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            collectionNo: Int
        ): Intent {
            val intent = Intent(context, CollectionDetailActivity::class.java)
            // The extra key must match the one parseIntent reads.
            intent.putExtra("collectionNo", collectionNo)
            return intent
        }
    }
}
