package com.naver.linewebtoon.common.logger

import android.util.Log

/**
 * The app's logger: writes to the platform log.
 *
 * Every call takes a message and optional arguments. The message is a text (formatted with the arguments when there
 * are any) or any object, or a throwable followed by an optional text and its arguments. A throwable given as the
 * message or as the last argument is written with its stack trace.
 */
object AppLogger {

    private const val TAG = "LINEWEBTOON"

    @JvmStatic
    fun debug(message: Any?, vararg args: Any?) = write(Log.DEBUG, message, args)

    @JvmStatic
    fun d(message: Any?, vararg args: Any?) = write(Log.DEBUG, message, args)

    @JvmStatic
    fun log(message: Any?, vararg args: Any?) = write(Log.DEBUG, message, args)

    @JvmStatic
    fun info(message: Any?, vararg args: Any?) = write(Log.INFO, message, args)

    @JvmStatic
    fun i(message: Any?, vararg args: Any?) = write(Log.INFO, message, args)

    @JvmStatic
    fun logMessage(message: Any?, vararg args: Any?) = write(Log.INFO, message, args)

    @JvmStatic
    fun warn(message: Any?, vararg args: Any?) = write(Log.WARN, message, args)

    @JvmStatic
    fun w(message: Any?, vararg args: Any?) = write(Log.WARN, message, args)

    @JvmStatic
    fun error(message: Any?, vararg args: Any?) = write(Log.ERROR, message, args)

    @JvmStatic
    fun e(message: Any?, vararg args: Any?) = write(Log.ERROR, message, args)

    @JvmStatic
    fun logError(message: Any?, vararg args: Any?) = write(Log.ERROR, message, args)

    @JvmStatic
    fun logException(message: Any?, vararg args: Any?) = write(Log.ERROR, message, args)

    @JvmStatic
    fun logThrowable(message: Any?, vararg args: Any?) = write(Log.ERROR, message, args)

    /** Reports an entry (a throwable or any object that describes what happened). */
    @JvmStatic
    fun report(message: Any?, vararg args: Any?) = write(Log.WARN, message, args)

    private fun write(priority: Int, message: Any?, args: Array<out Any?>) {
        val text = if (message is Throwable) {
            args.firstOrNull()?.let { format(it.toString(), args.drop(1)) }
        } else {
            format(message.toString(), args.asList())
        }
        val throwable = message as? Throwable ?: args.lastOrNull() as? Throwable
        val trace = throwable?.let { Log.getStackTraceString(it) }
        Log.println(priority, TAG, listOfNotNull(text, trace).joinToString("\n"))
    }

    private fun format(text: String, args: List<Any?>): String =
        if (args.isEmpty()) text else String.format(text, *args.toTypedArray())
}
