package com.naver.linewebtoon.livedata

/**
 * A value delivered through LiveData that is to be handled once, e.g. a navigation or a message:
 * getContentIfNotHandled hands it out the first time only.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /**
     * The content, whether handled or not.
     */
    fun peekContent(): T = content
}
