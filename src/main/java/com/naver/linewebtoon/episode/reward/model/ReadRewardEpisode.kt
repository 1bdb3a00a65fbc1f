package com.naver.linewebtoon.episode.reward.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ReadRewardEpisode(
    var titleNo: Int = 0,
    var episodeNo: Int = 0,
    var earnedTimeMillis: Long? = null,
    var contentLanguage: String? = null
) {
    /**
     * Room assigns id on insert; the default 0 marks a row not yet stored.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
