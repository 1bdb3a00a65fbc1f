/*
 * Builds explicit Intents whose extras come from name-value pairs and starts them only when an
 * activity resolves them. Every create alias, including the top-level createIntent, ends in
 * putExtras, which picks the putExtra overload from each value's runtime type. getIntExtra falls
 * back from the extras to the data URI's query. The start helpers check isResolvable before
 * launching. The remaining helpers only add launch flags.
 */
package com.naver.linewebtoon.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Intents with extras given as name-value pairs.
 */
object IntentUtils {

    @JvmStatic
    fun createIntent(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>): Intent =
        Intent(context, cls).apply { putExtras(*extras) }

    @JvmStatic
    fun newIntent(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>): Intent =
        createIntent(context, cls, *extras)

    @JvmStatic
    fun buildIntent(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>): Intent =
        createIntent(context, cls, *extras)

    /**
     * Puts each value under its name by its type; a null value is left out.
     */
    @JvmStatic
    fun Intent.putExtras(vararg extras: Pair<String, Any?>): Intent {
        // Intent extras are keyed, so a later pair with the same name overwrites an earlier one.
        for ((key, value) in extras) {
            // Branch order decides the overload when a value matches several types. String is
            // tested before CharSequence and Serializable, so a String is stored as a string
            // extra. Bundle is tested before Parcelable and Serializable.
            when (value) {
                null -> Unit
                is Int -> putExtra(key, value)
                is Long -> putExtra(key, value)
                is Boolean -> putExtra(key, value)
                is Float -> putExtra(key, value)
                is Double -> putExtra(key, value)
                is String -> putExtra(key, value)
                is CharSequence -> putExtra(key, value)
                is Bundle -> putExtra(key, value)
                is Parcelable -> putExtra(key, value)
                is IntArray -> putExtra(key, value)
                is Array<*> -> putExtra(key, value.map { it.toString() }.toTypedArray())
                is Enum<*> -> putExtra(key, value.name)
                is Serializable -> putExtra(key, value)
                else -> throw IllegalArgumentException("unsupported extra $key: ${value.javaClass}")
            }
        }
        return this
    }

    /**
     * The int extra; with fromUri, a deep link's query parameter of that name when the extra is
     * absent.
     */
    @JvmStatic
    fun getIntExtra(intent: Intent?, key: String, defaultValue: Int, fromUri: Boolean): Int {
        intent ?: return defaultValue
        // An extra stored under the key wins, even when the URI also carries a parameter of that
        // name.
        if (intent.hasExtra(key)) {
            return intent.getIntExtra(key, defaultValue)
        }
        if (fromUri) {
            // A non-numeric parameter such as abc fails toIntOrNull and yields defaultValue, as
            // does an intent with no data URI.
            return intent.data?.getQueryParameter(key)?.toIntOrNull() ?: defaultValue
        }
        return defaultValue
    }

    /**
     * Starts the activity when one handles the intent; false when none does.
     */
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        if (!isResolvable(context, intent)) return false
        // Android requires NEW_TASK when starting an activity from a non-Activity context such as
        // the application. The flag is added to the caller's own intent object.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    @JvmStatic
    fun startIntent(context: Context, intent: Intent): Boolean = startActivitySafely(context, intent)

    @JvmStatic
    fun startActivity(context: Context, intent: Intent): Boolean = startActivitySafely(context, intent)

    /**
     * Either check finding a handler counts: resolveActivity, or a query limited to
     * default-category activities.
     */
    @JvmStatic
    fun isResolvable(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null ||
                context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

    @JvmStatic
    fun canResolveActivity(context: Context, intent: Intent): Boolean = isResolvable(context, intent)

    /**
     * Brings an open instance of the screen to the front instead of stacking another.
     */
    @JvmStatic
    fun applyDefaultFlags(intent: Intent): Intent =
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    /**
     * SINGLE_TOP alone reuses the screen only when it is already on top; otherwise another
     * instance is stacked.
     */
    @JvmStatic
    fun applyLaunchFlags(intent: Intent): Intent = intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

    /**
     * CLEAR_TOP without SINGLE_TOP finishes the activities above an existing instance, and for a
     * standard launch mode it recreates that instance too.
     */
    @JvmStatic
    fun applyExtraFlags(intent: Intent): Intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    @JvmStatic
    fun addNewTask(intent: Intent): Intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    @JvmStatic
    fun addClearTop(intent: Intent): Intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}

/**
 * Same as IntentUtils.createIntent, callable without naming the object.
 */
fun createIntent(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>): Intent =
    IntentUtils.createIntent(context, cls, *extras)
