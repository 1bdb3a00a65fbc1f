package com.naver.linewebtoon.episode.list.viewmodel.challenge

import androidx.databinding.BaseObservable

/**
 * A row of the challenge episode list: the title header, an episode, a reward episode, or an
 * empty placeholder waiting for its page.
 */
abstract class ChallengeListItem : BaseObservable()
