package com.naver.linewebtoon.ad

/**
 * Size of an ad slot in dp.
 */
data class AdSize2(val width: Int, val height: Int)
