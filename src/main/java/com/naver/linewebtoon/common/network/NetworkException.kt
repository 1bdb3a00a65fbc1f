/*
 * Plain Exception subtype that the call adapter uses to wrap HTTP, JSON and transport failures,
 * with the four usual constructor forms.
 */
package com.naver.linewebtoon.common.network

class NetworkException : Exception {

    constructor() : super()

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
