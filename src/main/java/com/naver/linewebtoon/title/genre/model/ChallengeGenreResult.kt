package com.naver.linewebtoon.title.genre.model

import com.naver.linewebtoon.title.challenge.model.ChallengeGenre

/**
 * Answer of the challenge genre request: genreList.genres.
 */
class ChallengeGenreResult {
    var genreList: ChallengeGenreList = ChallengeGenreList()

    class ChallengeGenreList {
        var genres: List<ChallengeGenre> = emptyList()
    }
}
