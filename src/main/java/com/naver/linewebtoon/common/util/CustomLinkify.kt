/*
 * Adds clickable URL spans to a TextView's text wherever a regex matches. addLinks passes to
 * linkifyText, which copies the text into a Spannable. linkifyMatches then builds each URL through
 * buildUrlWithPrefixes and attaches it with setLinkSpan. The text is written back, and
 * LinkMovementMethod installed, only when at least one link was made.
 */
package com.naver.linewebtoon.common.util

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import java.util.regex.Matcher
import java.util.regex.Pattern

class CustomLinkify {

    companion object {
        /**
         * With the default transformFilter, every link's URL is just scheme, unless scheme is
         * empty. The filter yields "", which no non-empty prefix can match, so scheme is prepended
         * to nothing.
         */
        fun addLinks(
            text: TextView, pattern: Pattern, scheme: String,
            matchFilter: Linkify.MatchFilter? = null,
            transformFilter: Linkify.TransformFilter = Linkify.TransformFilter { _, _ -> "" },
            onClick: () -> Unit = {}
        ) {
            linkifyText(
                text, pattern, scheme, schemes = null,
                matchFilter, transformFilter, onClick
            )
        }

        private fun linkifyText(
            view: TextView, pattern: Pattern, scheme: String?, schemes: Array<String>?,
            matchFilter: Linkify.MatchFilter?,
            transformFilter: Linkify.TransformFilter?,
            onClick: () -> Unit
        ) {
            // valueOf may hand back the view's own text when it is already a SpannableString.
            // Otherwise the spans go on a copy, which replaces view.text only if a link was found.
            val spannable = SpannableString.valueOf(view.text)
            val linksFound = linkifyMatches(
                spannable, pattern, scheme, schemes,
                matchFilter, transformFilter, onClick
            )

            if (linksFound) {
                view.text = spannable
                ensureLinkMovementMethod(view)
            }
        }

        private fun linkifyMatches(
            spannable: Spannable, pattern: Pattern, scheme: String?, schemes: Array<String>?,
            matchFilter: Linkify.MatchFilter?,
            transformFilter: Linkify.TransformFilter?,
            onClick: () -> Unit
        ): Boolean {
            var useSchemes = schemes ?: emptyArray()

            // Slot 0 holds scheme, or "" when scheme is null, and the copy fills the remaining
            // slots from schemes. Coming from addLinks, this is always a one-element array.
            val prefixes = Array(1 + useSchemes.size) { scheme ?: "" }
            System.arraycopy(useSchemes, 0, prefixes, 1, useSchemes.size)

            var hasMatches = false
            val m = pattern.matcher(spannable)

            while (m.find()) {
                val start = m.start()
                val end = m.end()

                // A null matchFilter accepts every match, since null != false.
                if (matchFilter?.acceptMatch(spannable, start, end) != false) {
                    setLinkSpan(
                        spannable, buildUrlWithPrefixes(
                            url = m.group(0), ss = prefixes,
                            matcher = m, filter = transformFilter
                        ), start, end, onClick
                    )
                    hasMatches = true
                }
            }

            return hasMatches
        }

        private fun setLinkSpan(
            text: Spannable,
            url: String, start: Int, end: Int, onClick: () -> Unit = {}
        ) {
            // The caller's onClick runs before URLSpan's own handling of the URL. The underline
            // that the base drawing state sets is then turned off.
            val span = object : URLSpan(url) {
                override fun onClick(widget: View) {
                    onClick.invoke()

                    super.onClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            text.setSpan(
                span, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        private fun buildUrlWithPrefixes(
            url: String, ss: Array<String>,
            matcher: Matcher, filter: Linkify.TransformFilter?
        ): String {
            var result = url
            if (filter != null) result = filter.transformUrl(matcher, url)

            ss.forEach {
                if (result.regionMatches(
                        0, it, 0, it.length, true
                    )
                ) {
                    if (!result.regionMatches(
                            0, it, 0, it.length, false
                        )
                    ) result = (it + result.substring(it.length))
                    return@buildUrlWithPrefixes result
                }
            }

            return if (ss.isNotEmpty()) ss[0] + result else result
        }

        private fun ensureLinkMovementMethod(view: TextView) {
            val method = view.movementMethod
            // Spans only react to taps under a LinkMovementMethod. It is not set when
            // linksClickable is false, and an existing one is kept.
            if ((method == null || method !is LinkMovementMethod)
                && view.linksClickable
            ) view.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
