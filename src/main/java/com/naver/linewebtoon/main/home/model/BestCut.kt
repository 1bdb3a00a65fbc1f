package com.naver.linewebtoon.main.home.model

/**
 * Mutable holder whose ints default to 0 and strings to null until assigned, so readers must
 * handle unset fields.
 */
class BestCut {
    /**
     * 베스트컷 ID
     */
    var bestCutId: Int = 0

    /**
     * 작품 title no
     */
    var titleNo: Int = 0

    /**
     * 작품 title type
     */
    var webtoonType: String? = null

    /**
     * 에피소드 No
     */
    var episodeNo: Int = 0

    /**
     * 베스트컷 코멘트
     */
    var bestCutComment: String? = null

    /**
     * 베스트컷 타이틀
     */
    var bestCutTitle: String? = null

    /**
     * 베스트컷 url
     */
    var thumbnail: String? = null

    /**
     * 작품 썸네일 url
     */
    var titleThumbnail: String? = null
}
