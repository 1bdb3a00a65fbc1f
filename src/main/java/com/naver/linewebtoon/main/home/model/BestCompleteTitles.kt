package com.naver.linewebtoon.main.home.model

import com.naver.linewebtoon.best.model.BestCompleteTitle

/**
 * 베스트 완결 작품 (재방문/신규 독자 구분해서 가짐)
 *
 * @property newItem 신규 독자의 베스트 완결작품
 * @property revisitItem 재방문 독자의 베스트 완결작품
 */
class BestCompleteTitles(
    val newItem: List<BestCompleteTitle> = emptyList(),
    val revisitItem: List<BestCompleteTitle> = emptyList(),
) {
    /**
     * @param isNew 신규 독자 여부
     * @return 신규 독자 / 재방문 독자 구분별 사용해야 하는 타이틀 리스트
     */
    fun getTitleList(isNew: Boolean): List<BestCompleteTitle> = if (isNew) newItem else revisitItem

    /**
     * @param isNew 신규여부
     * @return 노출할 타이틀이 3개 미만이면 false
     */
    fun canShow(isNew: Boolean): Boolean = getTitleList(isNew).size >= MINIMUM_EXPOSE_COUNT

    /**
     * canShow returns false below this count, so two titles for the chosen reader group hide the
     * section.
     */
    companion object {
        private const val MINIMUM_EXPOSE_COUNT = 3
    }
}
