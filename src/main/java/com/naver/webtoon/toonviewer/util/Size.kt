/*
 * A width and height pair; equality compares both values.
 */
package com.naver.webtoon.toonviewer.util

data class Size(
    val width: Int,
    val height: Int
)
