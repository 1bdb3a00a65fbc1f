package com.naver.linewebtoon.search

import android.view.View

/**
 * What the search screen shows: the genre shortcuts before anything is typed, the results once
 * there are some, and the result pages with their empty views when nothing matched.
 */
enum class SearchUiState(val resultVisibility: Int, val genreVisibility: Int) {
    Initial(View.GONE, View.VISIBLE),
    Result(View.VISIBLE, View.GONE),
    NoResult(View.VISIBLE, View.GONE)
}
