/*
 * Every entry point, in the object or as a View extension, replaces the view's click listener with
 * an OnDebounceClickListener built from the given interval. The interval defaults to
 * DEFAULT_INTERVAL_MILLIS. Entry points with the same parameters differ only in name. The object's
 * methods pass a View.OnClickListener straight through. The extensions take a Kotlin lambda and go
 * through throttledClick, which adapts it to the listener.
 */
package com.naver.linewebtoon.util

import android.view.View
import com.naver.linewebtoon.common.listener.OnDebounceClickListener

/**
 * Click listeners that ignore repeated taps within an interval (a second unless given), so a
 * double tap does not open a screen twice.
 */
object ViewClickUtils {

    /**
     * Default interval in milliseconds, shared by the object's methods and every View extension
     * below.
     */
    const val DEFAULT_INTERVAL_MILLIS = 1000L

    @JvmStatic
    @JvmOverloads
    fun setOnThrottledClickListener(
        view: View,
        intervalMillis: Long = DEFAULT_INTERVAL_MILLIS,
        listener: View.OnClickListener
    ) {
        // The interval and listener reach OnDebounceClickListener unchanged; no range check on the
        // interval is made here.
        view.setOnClickListener(OnDebounceClickListener(intervalMillis, listener))
    }

    @JvmStatic
    @JvmOverloads
    fun setThrottledClickListener(
        view: View,
        intervalMillis: Long = DEFAULT_INTERVAL_MILLIS,
        onClick: View.OnClickListener
    ) = setOnThrottledClickListener(view, intervalMillis, onClick)

    @JvmStatic
    @JvmOverloads
    fun setClickListener(
        view: View,
        intervalMillis: Long = DEFAULT_INTERVAL_MILLIS,
        onClick: View.OnClickListener
    ) = setOnThrottledClickListener(view, intervalMillis, onClick)

    /**
     * This method and setOnClick always use the default interval; neither takes one.
     */
    @JvmStatic
    fun onClick(view: View, listener: View.OnClickListener) =
        setOnThrottledClickListener(view, DEFAULT_INTERVAL_MILLIS, listener)

    @JvmStatic
    fun setOnClick(view: View, action: View.OnClickListener) =
        setOnThrottledClickListener(view, DEFAULT_INTERVAL_MILLIS, action)
}

/**
 * The debounce listener passes a nullable View, and the block runs only when that view is
 * non-null. Only the extensions in this file can call this private helper.
 */
private fun View.throttledClick(intervalMillis: Long, block: (View) -> Unit) =
    setOnClickListener(OnDebounceClickListener(intervalMillis) { view -> view?.let(block) })

/**
 * A trailing-lambda call such as view.setOnThrottleClickListener { open() } takes the 1000 ms
 * default.
 */
fun View.setOnThrottleClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.setThrottleClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.setThrottledClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.setOnThrottledClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.setClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.setOnIntervalClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, block: (View) -> Unit) =
    throttledClick(intervalMillis, block)

fun View.setOnSafeClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, block: (View) -> Unit) =
    throttledClick(intervalMillis, block)

fun View.setOnDebouncedClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.setOnDebounceClickListener(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

/**
 * Unlike the object's onClick, which takes the view as an argument, this extension takes a lambda
 * receiving the clicked view.
 */
fun View.onClick(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.setOnClick(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.click(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.clicks(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)

fun View.clickThrottle(intervalMillis: Long = ViewClickUtils.DEFAULT_INTERVAL_MILLIS, onClick: (View) -> Unit) =
    throttledClick(intervalMillis, onClick)
