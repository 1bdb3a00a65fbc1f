package com.naver.linewebtoon.episode.list.viewmodel.challenge

/**
 * Placeholder row for an episode whose page has not been loaded yet.
 */
class EmptyEpisodeItem : ChallengeListItem()
