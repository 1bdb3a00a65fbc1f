package com.naver.webtoon.toonviewer

import android.os.Build
import java.util.regex.Pattern

abstract class ToonViewerLogger {
    abstract fun d(tag: String, message: String, t: Throwable?)

    abstract fun w(tag: String, message: String, t: Throwable?)

    abstract fun i(tag: String, message: String, t: Throwable?)

    abstract fun e(tag: String, message: String, t: Throwable?)

    /**
     * Extract the tag which should be used for the message from the `element`. By default
     * this will use the class name without any anonymous class suffixes (e.g., `Foo$1`
     * becomes `Foo`).
     */
    private fun createStackElementTag(element: StackTraceElement): String {
        var tag = element.className
        // Strips trailing anonymous-class suffixes, e.g. "a.b.Foo$1$2" becomes "a.b.Foo" and then
        // "Foo".
        val m = ANONYMOUS_CLASS.matcher(tag)
        if (m.find()) {
            tag = m.replaceAll("")
        }
        tag = tag.substring(tag.lastIndexOf('.') + 1)
        // Below API 24 the tag is cut to MAX_TAG_LENGTH.
        return if (tag.length <= MAX_TAG_LENGTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tag
        } else tag.substring(0, MAX_TAG_LENGTH)
    }

    private fun getTag(): String {
        // CALL_STACK_INDEX counts frames up from getTag. Adding or removing a wrapper layer
        // between the caller and getTag changes which class names the tag.
        val stackTrace = Throwable().stackTrace
        // This throws instead of logging when the stack is too shallow to reach the caller's
        // frame.
        if (stackTrace.size <= CALL_STACK_INDEX) {
            throw IllegalStateException(
                "Synthetic stacktrace didn't have enough elements: are you using proguard?"
            )
        }
        val index = if (stackTrace[CALL_STACK_INDEX - 1].methodName.endsWith("\$default")) CALL_STACK_INDEX else CALL_STACK_INDEX - 1
        return createStackElementTag(stackTrace[index])
    }
    private val CALL_STACK_INDEX = 3
    private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")
    private val MAX_TAG_LENGTH = 23



    /**
     * These overloads take the tag from the calling class, so callers pass only the message.
     */
    fun d(message: String, t: Throwable? = null) {
        d(getTag(), message, t)
    }
    fun w(message: String, t: Throwable? = null) {
        w(getTag(), message, t)
    }

    fun i(message: String, t: Throwable? = null) {
        i(getTag(), message, t)
    }

    fun e(message: String, t: Throwable? = null) {
        e(getTag(), message, t)
    }
}
