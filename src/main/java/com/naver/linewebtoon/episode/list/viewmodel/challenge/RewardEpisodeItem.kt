package com.naver.linewebtoon.episode.list.viewmodel.challenge

import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.episode.list.model.Episode

/**
 * A challenge episode that opens after a reward ad. rewardAdRequested becomes true once the
 * reader has earned it.
 */
class RewardEpisodeItem(episode: Episode, val titleName: String) : BaseEpisodeItem(episode) {

    val rewardAdRequested = MutableLiveData<Boolean>(false)
}
