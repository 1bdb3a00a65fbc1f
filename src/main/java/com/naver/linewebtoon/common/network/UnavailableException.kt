package com.naver.linewebtoon.common.network

/**
 * The service is (temporarily) unavailable, e.g. under maintenance.
 */
class UnavailableException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable?) : super(message, cause)
}
