/*
 * Wraps an optional Banner in a mutable data class holder, null by default.
 */
package com.naver.linewebtoon.billing.model

import com.naver.linewebtoon.canvas.spotlight.model.Banner

data class NormalBanner(
    var banner: Banner? = null
)
