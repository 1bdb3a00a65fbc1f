package com.naver.linewebtoon.common.network

/**
 * A downloaded episode's images are missing on the device.
 */
class CannotLoadLocalImageException : Exception()
