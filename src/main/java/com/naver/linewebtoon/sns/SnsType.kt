/*
 * Maps each share target to a view id, a click-log code and an SNS code, and resolves a type
 * either from a clicked view id or from its constant name.
 */
package com.naver.linewebtoon.sns

import android.text.TextUtils
import com.tidee.ironservice.R

enum class SnsType(private val typeId: Int, val nClickCode: String, val snsCode: String) {
    line(R.id.share_line, "Line", "LINE"),
    facebook(R.id.share_facebook, "Facebook", "FACEBOOK"),
    twitter(R.id.share_twitter, "Twitter", "TWITTER"),
    whatsapp(R.id.share_whatsapp, "WhatsApp", "WHATSAPP"),
    instagram(R.id.share_instagram, "InstagramStories", "INSTAGRAM");

    companion object {

        @JvmStatic
        fun findById(id: Int): SnsType? {
            return findTypeById(id)
        }

        @JvmStatic
        fun findByName(name: String?): SnsType? {
            return findTypeByName(name)
        }

        /**
         * Scans values() in declaration order and returns the first type whose view id matches, or
         * null when none does.
         */
        fun findTypeById(id: Int): SnsType? {
            for (snsType in values()) {
                val typeId = snsType.typeId
                if (typeId == id) {
                    return snsType
                }
            }
            return null
        }

        fun findTypeByName(name: String?): SnsType? {
            for (type in values()) {
                // Compares against the lowercase constant name such as "line", case-sensitively,
                // so snsCode strings like "LINE" and a null name both find nothing.
                if (TextUtils.equals(name, type.name)) {
                    return type
                }
            }
            return null
        }
    }
}
