package com.naver.linewebtoon.webtoon.rank

import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.webtoon.model.GenreRankTab

/**
 * Keeps the ranking screen's genres and ranking tabs across configuration changes.
 */
class GenreRankViewModel : ViewModel() {
    var genres: List<Genre> = emptyList()
    var genreRankTabs: List<GenreRankTab> = emptyList()
}
