package com.naver.webtoon.toonviewer.util

/**
 * True only for true; null counts as not true.
 */
fun Boolean?.isTrue(): Boolean = this == true

/**
 * True only for false; null counts as not false.
 */
fun Boolean?.isFalse(): Boolean = this == false
