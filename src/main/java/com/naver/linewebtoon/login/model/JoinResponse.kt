package com.naver.linewebtoon.login.model

/**
 * Answer of an ID/password sign-up. joinStatus names a Status constant; a null or unknown name
 * gives a null status.
 */
data class JoinResponse(
    val result: Boolean = false,
    val joinStatus: String? = null
) {
    fun isSuccess(): Boolean = result

    val status: Status?
        get() = Status.findByName(joinStatus)

    enum class Status {
        EXIST_USER,
        INVALID_ID_FORMAT,
        INVALID_SERVICE_ID_OR_KEY,
        INVALID_CONSUMER_KEY,
        PARAMETER_ERROR,
        NO_AUTHORITY,
        INTERNAL_ERROR,
        USER_AUTH_FAIL,
        TIME_OVER,
        UNKNOWN_ERROR,
        INVALID_NICKNAME,
        DUPLICATE_NICKNAME,
        INVALID_VERIFICATION_NUMBER;

        companion object {
            /**
             * Exact, case-sensitive match; null for a null or unknown name.
             */
            fun findByName(name: String?): Status? = values().firstOrNull { it.name == name }
        }
    }
}
