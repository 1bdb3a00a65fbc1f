package com.naver.linewebtoon.canvas.spotlight.model

/**
 * All properties have defaults: strings start null, bannerSeq at 0, and both flags false.
 */
data class Banner(
    /**
     * 배너 순서
     */
    var bannerSeq: Int = 0,
    /**
     * 배너 컨텐츠
     */
    var bannerContent: String? = null,
    /**
     * 링크 URL
     */
    var linkUrl: String? = null,
    /**
     * 이미지 URL
     */
    var imageUrl: String? = null,
    /**
     * 풀스크린 여부
     */
    var fullScreen: Boolean = false,
    /**
     * 백그라운드 컬러
     */
    var backgroundColor: String? = null,
    /**
     * 네비게이션 바 노출 여부
     */
    var showNavigationBar: Boolean = false,
)
