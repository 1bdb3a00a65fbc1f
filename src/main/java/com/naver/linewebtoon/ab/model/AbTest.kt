package com.naver.linewebtoon.ab.model

class AbTest {
    var group: String? = null                  //AB 테스트 그룹 정보
    var name: String? = null                   //AB 테스트명
    var open: Boolean = false                  //실행 여부
    /**
     * Nullable but defaults to 0, so callers may see either 0 or null.
     */
    var abTestNo: Long? = 0
}
