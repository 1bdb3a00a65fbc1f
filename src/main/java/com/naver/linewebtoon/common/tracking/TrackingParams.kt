package com.naver.linewebtoon.common.tracking

import android.os.Bundle

/**
 * The value parameters of a purchase event: the price and its currency of a coin item, or the price of an episode.
 */
class TrackingParams private constructor(private val bundle: Bundle) {

    constructor(currency: String?, value: Double?) : this(Bundle().apply {
        putString("currency", currency)
        value?.let { putDouble("value", it) }
    })

    constructor(titleNo: Int, episodeNo: Int, value: Int) : this(Bundle().apply {
        putInt("title_no", titleNo)
        putInt("episode_no", episodeNo)
        putDouble("value", value.toDouble())
    })

    fun toBundle(): Bundle = Bundle(bundle)
}
