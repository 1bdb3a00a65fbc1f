package com.naver.linewebtoon.episode.viewer.horizontal

/**
 * Which way the reader may swipe the cut pager: All, only Right (finger moving right), only Left,
 * or None.
 */
enum class SwipeDirection {
    All,
    Right,
    Left,
    None
}
