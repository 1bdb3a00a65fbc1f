package com.naver.linewebtoon.ab.model

/**
 * Ab Test 그룹 정보 수신
 */
class ABGroupResult {
    /**
     * Null until assigned; callers must handle both null and an empty list.
     */
    var abTestList: List<AbTest>? = null
}
