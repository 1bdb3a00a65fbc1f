/*
 * Shows the help web page in a WebView, loading the "url" value from the launching intent's query
 * or extra, or else the help URL for the current content language. GccWebViewClient shows and
 * hides the loading overlay, swaps main-frame failures for a bundled error page, passes the member
 * number to help pages and rebuilds the activity when the retry URL is requested. GccChromeClient
 * turns JavaScript alert and confirm calls into native dialogs and opens an image chooser. The
 * chooser's result returns through onActivityResult via the shared fileChooserCallback field. The
 * WebView is stopped in onStop, then detached and destroyed in onDestroy.
 */
package com.naver.linewebtoon.cs

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.UrlHelper
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.GccHelpBinding
import com.tidee.ironservice.R

@TrackingScreen("WebvHelp")
class GCCHelpActivity : BaseActivity() {
    /**
     * Inflated on first access, which is setContentView in onCreate; every later use of binding
     * shares that one view tree.
     */
    private val binding by lazy { GccHelpBinding.inflate(layoutInflater) }
    /**
     * Holds the page's pending file request between onShowFileChooser and onActivityResult; null
     * when no chooser is open.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    // Set when the launching intent carried the parameter in its URI query
    private var urlParamFound = false

    override fun isTrackingEnabled() = false

    /**
     * Reads name from the intent's data URI query first and falls back to the string extra of the
     * same name only when the query gives null, so an empty query value is returned as is. A
     * failure from getQueryParameter, such as the UnsupportedOperationException an opaque URI
     * raises, is logged and treated as null.
     */
    private fun getUrlParameter(intent: Intent?, name: String): String? {
        val paramResult = runCatching { intent?.data?.getQueryParameter(name) }
        paramResult
            .exceptionOrNull()
            ?.let { e -> AppLogger.error(e, "$name is invalid") }
        val paramValue = paramResult.getOrNull()
        if (!paramValue.isNullOrEmpty()) {
            urlParamFound = true
        }
        return paramValue
            ?: intent?.getStringExtra(name)
    }

    private fun loadHelpPage() {
        binding.gccWebview.apply {
            // Both clients are set before loadUrl so the first page's start, finish and errors
            // reach them.
            webViewClient = GccWebViewClient()
            webChromeClient = chromeClient
            settings.apply {
                setSupportZoom(false)
                builtInZoomControls = false
                @Suppress("DEPRECATION")
                pluginState = WebSettings.PluginState.ON

                setSupportMultipleWindows(true)
                cacheMode = WebSettings.LOAD_DEFAULT
                allowFileAccess = false
            }
        }
        // For example, an intent with no data and no "url" extra loads the URL that UrlHelper
        // builds for R.id.help and the content language code.
        val url = getUrlParameter(intent, "url")
            ?: UrlHelper.getUrl(
                R.id.help,
                ApplicationPreferences.getInstance().getContentLanguage().language
            )

        binding.gccWebview.loadUrl(url)
    }

    override fun isSwipeBackEnabled(): Boolean = false

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // parseResult gives null for a cancelled pick and the chosen URIs for a successful one, so
        // the page is answered either way; clearing the field afterwards keeps a later chooser
        // from reusing a callback already answered.
        if (requestCode == fileChooserRequestCode) {
            fileChooserCallback
                ?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        intent
                    )
                )
            fileChooserCallback = null
        }
    }

    /**
     * Back closes the screen at once rather than stepping through the WebView's page history.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setTitle(R.string.preference_help)
        loadHelpPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.run {
            // The WebView is detached from its container and stripped of child views before
            // destroy, so the destroyed view is no longer in the hierarchy.
            webViewContainer.removeView(gccWebview)
            gccWebview.removeAllViews()
            gccWebview.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        com.nhncorp.nstatlog.ace.a.a().l(STATISTICS_NAME)
    }

    override fun onStop() {
        super.onStop()
        // Halts any page load still running once the screen is no longer visible; nothing in this
        // class reloads it when the screen returns.
        binding.gccWebview.stopLoading()
    }

    private inner class GccWebViewClient : WebViewClient() {
        /**
         * Navigations to this URL are intercepted in shouldOverrideUrlLoading rather than loaded.
         */
        private val retryPageUrl = "file:///android_asset/retry"

        override fun onPageFinished(
            view: WebView?,
            url: String?
        ) {
            super.onPageFinished(view, url)
            // Hides the loading overlay shown in onPageStarted, whether the page loaded or failed.
            binding.includeLoading.visibility = View.GONE
            // Compares the WebView's current URL, not the url argument; clearing history once the
            // error page has finished drops the failed page from the back stack.
            if (TextUtils.equals(binding.gccWebview.url, errorPageUrl)) {
                binding.gccWebview.clearHistory()
            } else if (HelpWebUtils.isHelpPage(url) && view != null) {
                val memberNo = ApplicationPreferences.getInstance().getMemberNo() ?: ""
                HelpWebUtils.setMemberNo(view, memberNo)
            }
        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            binding.includeLoading.visibility = View.VISIBLE
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // Only a failed main-frame load is replaced with the error page; failed images,
            // scripts and other subresources leave the page as it is.
            if (request.isForMainFrame) {
                view.loadUrl(errorPageUrl)
            }
        }

        // The retry page asks to reload the whole screen
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean =
            if (url == retryPageUrl) {
                // recreate rebuilds the activity with the same intent, so onCreate runs
                // loadHelpPage again from the start; returning true keeps the WebView from loading
                // the retry URL itself.
                recreate()
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
    }

    private inner class GccChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            // Returning true claims the alert for this client; no dialog is shown while the
            // activity is finishing.
            if (isFinishing) {
                return true
            }

            // The dialog cannot be cancelled, so its OK button, which confirms the result, is how
            // the page's alert returns.
            AlertDialog
                .Builder(this@GCCHelpActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                    R.string.ok,
                    JsAlertClickListener(result)
                ).show()

            return true
        }

        override fun onJsConfirm(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            if (isFinishing) {
                return true
            }

            // Unlike the alert, this dialog is cancellable: OK confirms so the page's confirm()
            // gets true, while Cancel or a back press cancels so it gets false.
            AlertDialog
                .Builder(this@GCCHelpActivity)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(
                    R.string.ok,
                    JsConfirmOkListener(result)
                ).setNegativeButton(
                    R.string.cancel,
                    JsConfirmCancelListener(result)
                ).setOnCancelListener(
                    JsConfirmDismissListener(result)
                ).show()

            return true
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            // A still-pending earlier request is answered with null before being replaced, so it
            // is cancelled rather than left unanswered.
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = filePathCallback

            // Offers only openable image content, whatever types fileChooserParams lists; the
            // result comes back in onActivityResult under fileChooserRequestCode.
            val photoPickerIntent =
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                }

            val chooserIntent =
                Intent.createChooser(
                    photoPickerIntent,
                    "File Chooser"
                )

            startActivityForResult(chooserIntent, fileChooserRequestCode)
            // Returning true tells the WebView that this client now owns filePathCallback and will
            // answer it.
            return true
        }

        private inner class JsAlertClickListener(
            private val result: JsResult
        ) : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface,
                which: Int
            ) {
                result.confirm()
            }
        }

        private inner class JsConfirmOkListener(
            private val result: JsResult
        ) : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface,
                which: Int
            ) {
                result.confirm()
            }
        }

        private inner class JsConfirmCancelListener(
            private val result: JsResult
        ) : DialogInterface.OnClickListener {
            override fun onClick(
                dialog: DialogInterface,
                which: Int
            ) {
                result.cancel()
            }
        }

        private inner class JsConfirmDismissListener(
            private val result: JsResult
        ) : DialogInterface.OnCancelListener {
            /**
             * A back-press cancellation arrives here instead of at a button listener, so the
             * page's confirm still gets an answer.
             */
            override fun onCancel(dialog: DialogInterface) {
                result.cancel()
            }
        }
    }

    companion object {
        /**
         * Loaded after a main-frame error and matched against the WebView's URL in onPageFinished.
         */
        private const val errorPageUrl = "file:///android_asset/webview_retry.html"
        private const val STATISTICS_NAME = "Help"
        /**
         * Ties the chooser's activity result back to fileChooserCallback in onActivityResult.
         */
        private const val fileChooserRequestCode = 30487
    }

    /**
     * A single chrome client instance, created on first use in loadHelpPage.
     */
    private val chromeClient by lazy { GccChromeClient() }
}
