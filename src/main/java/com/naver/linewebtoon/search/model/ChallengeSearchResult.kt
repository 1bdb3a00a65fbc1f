/*
 * Holds a challenge-title search result with its query and paging counts; every field has a
 * default, and ResultWrapper nests an empty result under challengeSearch.
 */
package com.naver.linewebtoon.search.model

import com.naver.linewebtoon.title.challenge.model.ChallengeTitle

class ChallengeSearchResult(
    val query: String = "",
    val start: Int = 0,
    val display: Int = 0,
    val total: Int = 0,
    val titleList: List<ChallengeTitle> = emptyList()
) {
    class ResultWrapper {
        val challengeSearch: ChallengeSearchResult = ChallengeSearchResult()
    }
}
