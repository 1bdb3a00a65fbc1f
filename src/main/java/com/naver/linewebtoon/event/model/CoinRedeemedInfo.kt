package com.naver.linewebtoon.event.model

import java.util.Date

/**
 * 코드 사용으로 받은 코인 정보입니다.
 */
data class CoinRedeemedInfo(
    val redeemedCoinAmount: Int = 0, // 코드로 받은 코인 갯수

    val redeemYmdt: Date? = null, // 코드 등록 날짜

    val redeemPlatform: String? = null, // 등록 플랫폼

    val none: Boolean = true // 등록한 코드가 없음
)
