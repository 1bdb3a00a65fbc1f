package com.naver.linewebtoon.common.network

/**
 * The episode could not be loaded from the service.
 */
class UnableToLoadEpisodeException : Exception()
