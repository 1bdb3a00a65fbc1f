package com.naver.linewebtoon.policy.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/**
 * Information dialog of the consent screens: a title, a description whose link text opens more
 * settings, and one button that closes it.
 */
object PolicyDialogHelper {

    fun showDialog(
        fragment: Fragment,
        @StringRes titleRes: Int,
        @StringRes descRes: Int,
        @StringRes buttonRes: Int,
        @StringRes linkRes: Int,
        onLinkClick: (View) -> Unit
    ) {
        val context = fragment.context ?: return
        val description = context.getString(descRes)
        val link = context.getString(linkRes)
        val message = SpannableString(description)
        val start = description.indexOf(link)
        // The link text is part of the description; when a translation lacks it, no link is set.
        if (start >= 0) {
            message.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onLinkClick(widget)
                }
            }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(message)
            .setPositiveButton(buttonRes, null)
            .show()
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
