package com.naver.linewebtoon.ad

/**
 * Size of an ad slot in dp.
 */
data class AdSize(val width: Int, val height: Int)
