package com.naver.linewebtoon.cs

import android.webkit.WebView
import com.naver.linewebtoon.common.network.UrlHelper
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.tidee.ironservice.R
import org.json.JSONObject

/**
 * The help (customer service) pages shown in the app's web view.
 */
object HelpWebUtils {

    /**
     * Whether the URL is on the help pages.
     */
    @JvmStatic
    fun isHelpPage(url: String?): Boolean {
        url ?: return false
        val help = UrlHelper.getUrl(R.id.help, ApplicationPreferences.getInstance().languageCode)
        return url.startsWith(help.substringBefore('?'))
    }

    /**
     * Fills the member number into the help page's inquiry form (its "memberNo" field), so an
     * inquiry carries the account it is about.
     */
    @JvmStatic
    fun setMemberNo(view: WebView, memberNo: String) {
        val value = JSONObject.quote(memberNo)
        view.evaluateJavascript(
            "(function(){var f=document.getElementById('memberNo');if(f){f.value=$value;}})();", null
        )
    }
}
