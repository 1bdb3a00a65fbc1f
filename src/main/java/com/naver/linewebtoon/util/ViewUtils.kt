package com.naver.linewebtoon.util

import android.content.Intent
import android.net.Uri
import android.view.View
import com.naver.linewebtoon.canvas.spotlight.model.Banner
import com.naver.linewebtoon.common.web.WebViewerActivity

object ViewUtils {

    /**
     * Opens a banner's link: a web page in the app's web viewer, any other link (an app link)
     * through the screen that handles it. A banner without a link does nothing.
     */
    @JvmStatic
    fun openBannerLink(view: View, banner: Banner?) {
        val link = banner?.linkUrl?.takeIf { it.isNotBlank() } ?: return
        val context = view.context
        val intent = if (link.startsWith("http://") || link.startsWith("https://")) {
            WebViewerActivity.createIntent(context, link, null, !banner.fullScreen, banner.fullScreen)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }
        if (IntentUtils.isResolvable(context, intent)) {
            context.startActivity(intent)
        }
    }
}
