package com.naver.linewebtoon.ad

import com.naver.linewebtoon.common.enums.TitleType

/**
 * A rewarded ad wanted for one title, for example to unlock its next episode.
 */
data class RewardAdRequest(val titleNo: Int, val titleType: TitleType)
