/*
 * Lists the known item types.
 */
package com.naver.linewebtoon.event.random.model

import android.text.TextUtils

enum class RedeemableItemType {
    COIN, UNKNOWN;

    companion object {
        /**
         * Matches names exactly and case-sensitively; a null or unmatched name gives null, not
         * UNKNOWN.
         */
        fun findByName(name: String?): RedeemableItemType? =
            values().find { type -> TextUtils.equals(name, type.name) }
    }
}
