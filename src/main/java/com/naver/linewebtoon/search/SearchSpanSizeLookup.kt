package com.naver.linewebtoon.search

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The genre grid's header takes a whole row; each genre takes one column.
 */
class SearchSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (position == SearchGenreAdapter.HEADER_POSITION) SPAN_COUNT else 1

    companion object {
        private const val SPAN_COUNT = 4
    }
}
