package com.naver.linewebtoon.episode.viewer.model

/**
 * Kinds of pages of the cut viewer. The names are parcelled.
 */
enum class CutType {
    Image,
    Loading,
    End,
    Ppl
}
