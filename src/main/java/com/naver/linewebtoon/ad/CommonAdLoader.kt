package com.naver.linewebtoon.ad

import com.google.android.gms.ads.AdLoader

/**
 * Holds the Google Mobile Ads loader builder shared by the app's native ad requests.
 */
class CommonAdLoader {

  lateinit var builder: AdLoader.Builder
}
