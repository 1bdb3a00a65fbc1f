package com.naver.linewebtoon.common.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView whose constructor passes the given context through WebViewContextWrapper.wrap before
 * handing it to the platform WebView.
 */
open class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = null
) : WebView(WebViewContextWrapper.wrap(context), attrs)
