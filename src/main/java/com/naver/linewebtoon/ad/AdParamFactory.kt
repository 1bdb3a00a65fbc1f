package com.naver.linewebtoon.ad

import com.naver.gfpsdk.AdParam

/**
 * Starts the GFP request parameters of an ad unit. AdParam itself adds the device, app and
 * advertising id values from AdManager when it is built.
 */
class AdParamFactory {

  fun createBuilder(): AdParam.Builder = AdParam.Builder()
}
