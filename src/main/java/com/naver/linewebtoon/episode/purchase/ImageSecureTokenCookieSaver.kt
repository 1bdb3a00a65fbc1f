/*
 * Stores the image secure token from a result in application preferences as a single "name=value"
 * cookie string.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.episode.viewer.model.ImageSecureTokenResult
import io.reactivex.functions.Consumer

object ImageSecureTokenCookieSaver : Consumer<ImageSecureTokenResult> {

    override fun accept(imageSecureToken: ImageSecureTokenResult) {
        // A result with no token returns early, leaving any previously stored cookie as it was.
        if (imageSecureToken.secureToken == null) return
        val cookieKey = imageSecureToken.secureToken?.cookieName
        val cookieValue = imageSecureToken.secureToken?.cookieValue
        ApplicationPreferences.getInstance().setImageSecureTokenCookie("$cookieKey=$cookieValue")
    }

}
