package com.naver.linewebtoon.policy.model

/**
 * @param year 년
 * @param month 월
 * @param dayOfMonth 일
 * @param zoneId timezone id
 * */
data class AgeGateRequest(val year: Int, val month: Int, val dayOfMonth: Int, val zoneId: String)
