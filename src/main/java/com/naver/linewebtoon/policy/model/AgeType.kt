/*
 * Age categories an age gate can return.
 */
package com.naver.linewebtoon.policy.model

/**
 * Age gate 결과
 * */
enum class AgeType {
    CHILD,
    AD_CONSENT,
    ADULT,
    UNKNOWN;

    companion object {
        /**
         * Matches names exactly; null or unknown names give UNKNOWN instead of throwing.
         */
        fun findByName(name: String?): AgeType {
            return runCatching { name?.let { valueOf(it) } }.getOrDefault(UNKNOWN) ?: UNKNOWN
        }
    }
}
