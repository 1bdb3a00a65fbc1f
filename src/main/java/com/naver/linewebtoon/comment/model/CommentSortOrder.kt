/*
 * Maps comment sort strings to two orders, falling back to FAVORITE, or to NEW for English content
 * when resolving a default.
 */
package com.naver.linewebtoon.comment.model

import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.preference.ApplicationPreferences

enum class CommentSortOrder(val sort: String) {
    NEW("new"),
    FAVORITE("favorite");

    companion object {
        @JvmStatic
        fun resolve(sort: String?) = try {
            // Matches enum names such as "NEW", not the lowercase sort values; null or unknown
            // input gives FAVORITE.
            sort?.let { valueOf(it) } ?: FAVORITE
        } catch (e: Throwable) {
            FAVORITE
        }

        fun resolveDefaultSort(defaultSort: String?) =
            values().firstOrNull { it.sort == defaultSort }
                ?: if (ApplicationPreferences.getInstance().getContentLanguage() == ContentLanguage.EN) {
                    NEW
                } else {
                    FAVORITE
                }
    }
}
