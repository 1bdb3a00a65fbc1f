package com.naver.linewebtoon.episode.viewer.model

/**
 * Cookie that protected episode images are requested with.
 */
data class ImageSecureTokenResult(
    var secureToken: SecureToken? = null
) {
    data class SecureToken(
        var cookieName: String? = null,
        var cookieValue: String? = null
    )
}
