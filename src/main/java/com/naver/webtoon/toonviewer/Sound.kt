package com.naver.webtoon.toonviewer

/**
 * Sound request settings; the headers are sent with every sound download.
 */
class Sound {
    val headers = HashMap<String, String>()
}
