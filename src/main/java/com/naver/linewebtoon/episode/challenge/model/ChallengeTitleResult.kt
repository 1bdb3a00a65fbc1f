package com.naver.linewebtoon.episode.challenge.model

import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo

/**
 * Answer of the challenge title request: the title and its author's Patreon data.
 */
data class ChallengeTitleResult(
    val titleInfo: ChallengeTitle? = null,
    val patreonAuthorInfo: PatreonAuthorInfo? = null
)
