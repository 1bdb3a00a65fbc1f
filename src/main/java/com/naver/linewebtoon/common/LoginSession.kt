package com.naver.linewebtoon.common

import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.policy.EventTrackingPolicyManager

/**
 * What follows a login: the trackers learn the member, and the tracking policy, which depends on the login, is
 * applied again.
 */
object LoginSession {

    @JvmStatic
    fun onLoggedIn() {
        CommonInitializer.initialize()
        EventTrackingPolicyManager.init(LineWebtoonApplication.contextHolder.context)
    }
}
