package com.naver.linewebtoon.main.home.model

/**
 * 베스트컷 섹션
 *
 * @property bestCutHeader 섹션 제목
 * @property cutList 베스트컷 목록
 */
class BestCutList(
    val bestCutHeader: String? = null,
    val cutList: List<BestCut>? = null,
)
