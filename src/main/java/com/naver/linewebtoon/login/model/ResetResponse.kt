/*
 * Holds a reset call's boolean result and raw status text, and turns that text into a Status value
 * with UNKNOWN_ERROR as the fallback.
 */
package com.naver.linewebtoon.login.model

data class ResetResponse(
    val result: Boolean = false,
    val resetStatus: String? = null
) {
    val isSuccess: Boolean
        get() = result

    val status: Status
        get() = Status.findByName(resetStatus)

    enum class Status {
        SUCCESS, NOT_EXIST_USER, INVALID_LANGUAGE, TOO_MANY_REQUEST, UNKNOWN_ERROR;

        companion object {
            /**
             * The name match ignores case, so "too_many_request" gives TOO_MANY_REQUEST, while
             * null or any unlisted name gives UNKNOWN_ERROR.
             */
            fun findByName(name: String?): Status {
                return values().firstOrNull { it.name.equals(name, ignoreCase = true) }
                        ?: UNKNOWN_ERROR
            }
        }
    }
}
