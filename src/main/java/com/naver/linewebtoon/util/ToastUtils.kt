/*
 * Shows toasts from a Context or a Fragment and does nothing when the context is null. The
 * custom-layout variant inflates the given layout, puts the message resource into its text view,
 * and shows it for the short duration.
 */
package com.naver.linewebtoon.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.tidee.ironservice.R

object ToastUtils {

    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        // A Fragment that is not attached has a null context, so the Fragment extension becomes a
        // no-op instead of crashing.
        context ?: return
        Toast.makeText(context, message, duration).show()
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        show(context, message, duration)
}

fun Context.showToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
    ToastUtils.show(this, message, duration)

/**
 * A toast with the app's own layout; its text view is the one with id toast_text.
 */
fun Context.showToast(@LayoutRes layoutRes: Int, @StringRes messageRes: Int) {
    val view = LayoutInflater.from(this).inflate(layoutRes, null)
    // If the layout lacks that view, findViewById gives null and the toast shows the layout
    // without the message.
    view.findViewById<TextView>(R.id.toast_text)?.setText(messageRes)
    @Suppress("DEPRECATION")
    Toast(this).apply {
        this.view = view
        duration = Toast.LENGTH_SHORT
    }.show()
}

fun androidx.fragment.app.Fragment.showToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
    ToastUtils.show(context, message, duration)
