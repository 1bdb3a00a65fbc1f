package com.naver.linewebtoon.auth

/**
 * Why the launch may go on without a login: the user skipped it, a deferred deep link or the
 * onboarding is pending. None means no reason, so a login is asked for where it is required.
 */
enum class Ticket {
    None,
    Skip,
    DeferredLink,
    OnBoarding;

    companion object {
        /**
         * Null or an unknown name gives None.
         */
        @JvmStatic
        fun findByName(name: String?): Ticket = values().firstOrNull { it.name == name } ?: None
    }
}
