package com.naver.linewebtoon.comment.model

import androidx.core.text.HtmlCompat

object CommentUtils {

    /**
     * Comment contents come with markup and escaped characters; this gives the text a reader sees.
     */
    @JvmStatic
    fun plainText(contents: String?): String =
        HtmlCompat.fromHtml(contents.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
}
