/*
 * Builds share text for messaging targets from a ShareContent, using localized templates read
 * through the given Context. The Line, Twitter and WhatsApp builders first check
 * TitleType.isTranslatedType on appLink. For translated content they wrap the title in a
 * fan-translation tag built by the private helpers. Otherwise they use a retention override from
 * shareMessage or a title or episode template, chosen by whether title is blank. The Line and
 * WhatsApp results are percent-encoded as UTF-8, and become an empty string after logging if
 * encoding throws.
 */
package com.naver.linewebtoon.sns

import android.content.Context
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.episode.viewer.model.PromotionFeartoonInfo
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object ContentShareMessageFactory {

    /**
     * 콘텐츠 공유 메세지한다.
     *
     * @param context   [Context]
     * @param content   [ShareContent]
     * @return 콘텐츠 공유 메세지
     */
    @JvmStatic
    fun buildShareText(context: Context, content: ShareContent): String {
        // A null or blank title leaves just shareUrl, so shareUrl "Foo" with title "Ep 3" gives
        // "Foo - Ep 3".
        val name = if (content.title.isNullOrBlank()) {
            content.shareUrl
        } else {
            "${content.shareUrl} - ${content.title}"
        }

        val builder = StringBuilder()
        // Output is three lines: the name with the app display name, the image URL (an empty line
        // when imageUrl is null), then linkUrl.
        builder.append("$name | ${context.getString(R.string.display_name)}")
            .append("\n")
            .append(content.imageUrl ?: "")
            .append("\n")
            .append(content.linkUrl)
        return builder.toString()
    }

    /**
     * The caution template is filled with thumbnailUrl and is used only in the translated branch
     * of getTwitterShareText.
     */
    private fun getFanTransCautionMessage(content: ShareContent, context: Context): String {
        return context.getString(R.string.veiwer_fan_trans_caution_msg, content.thumbnailUrl)
    }

    private fun getFanTranslationTag(content: ShareContent, context: Context): String {
        // Gives the bracketed fan-translation label followed by the title tag, for example
        // "[label] <Foo> Ep 3".
        return "[${context.getString(R.string.fan_translation)}] ${getContentTitleTag(content)}"
    }

    /**
     * shareUrl is always wrapped in angle brackets, and title is appended after a space only when
     * it is not blank.
     */
    private fun getContentTitleTag(content: ShareContent): String {
        return if (content.title.isNullOrBlank()) {
            "<${content.shareUrl}>"
        } else {
            "<${content.shareUrl}> ${content.title}"
        }
    }

    /**
     * 프로모션 페아툰 공유메시지를 생성한다.
     *
     * @param info  [PromotionFeartoonInfo]
     * @return 프로모션 페아툰 공유메시지
     */
    @JvmStatic
    fun buildPromotionMessage(info: PromotionFeartoonInfo): String {
        val builder = StringBuilder()
        // The share message and link are joined by one space and returned without encoding.
        builder.append(info.shareMessage)
            .append(" ")
            .append(info.linkUrl)
        return builder.toString()
    }

    /**
     * 라인 공유 메세지를 인코딩한다.
     *
     * @param context   [Context]
     * @param content   [ShareContent]
     * @return 인코딩된 메시지
     */
    @JvmStatic
    fun getEncodedLineMessage(context: Context, content: ShareContent): String {
        // Translated content uses the slogan templates with the fan-translation tag; the
        // title-blank check only picks the title or episode slogan.
        val message = if (TitleType.isTranslatedType(content.appLink)) {
            val slogan = if (content.title.isNullOrBlank()) {
                context.getString(R.string.share_line_slogan_title, getFanTranslationTag(content, context))
            } else {
                context.getString(R.string.share_line_slogan_episode, getFanTranslationTag(content, context))
            }
            StringBuilder().append(slogan)
                .append("\n")
                .append(content.linkUrl)
                .toString()
                .let {
                    try {
                        // URLEncoder turns spaces into '+', so they are rewritten to %20 here; the
                        // non-translated branch does not do this, so its spaces stay '+'.
                        URLEncoder.encode(it, "UTF-8").replace("\\+".toRegex(), "%20")
                    } catch (e: UnsupportedEncodingException) {
                        AppLogger.logError(e)
                        ""
                    }
                }
        } else {
            // The retention override applies only when isRetention is set and the Line message is
            // non-empty, so the requireNotNull on the next line cannot fail.
            val lineMessage: String = if (content.isRetention && !content.shareMessage?.line.isNullOrEmpty()) {
                requireNotNull(content.shareMessage?.line)
            } else if (content.title.isNullOrBlank()) {
                context.getString(
                    R.string.share_message_line_title,
                    content.shareUrl,
                    content.linkUrl
                )
            } else {
                context.getString(
                    R.string.share_message_line_episode,
                    content.shareUrl,
                    content.title,
                    content.linkUrl
                )
            }
            // On encoding failure the error is logged and an empty message is returned instead of
            // throwing.
            try {
                URLEncoder.encode(lineMessage, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                AppLogger.logError(e)
                ""
            }
        }
        return message
    }

    /**
     * 트위터 전송하기 위한 공유 메세지를 생성한다.
     *
     * @param context   [Context]
     * @param content   [ShareContent]
     * @return 트위터 메시지
     */
    @JvmStatic
    fun getTwitterShareText(context: Context, content: ShareContent): String {
        return if (TitleType.isTranslatedType(content.appLink)) {
            StringBuilder()
                .append("${getFanTranslationTag(content, context)} ")
                .append("#${context.getString(R.string.display_name).trim()}")
                .append("\n").append(content.linkUrl).append("\n")
                .append(getFanTransCautionMessage(content, context))
                .toString()
        } else {
            // Same retention rule as the Line builder: the Twitter override is used only when
            // isRetention is set and the text is non-empty, and it is returned unencoded.
            if (content.isRetention && !content.shareMessage?.twitter.isNullOrEmpty()) {
                requireNotNull(content.shareMessage?.twitter)
            } else {
                // Spaces become underscores so shareUrl can act as a hashtag, for example "Foo
                // Bar" becomes "Foo_Bar"; a null shareUrl gives an empty tag.
                val hashTag = content.shareUrl?.replace(' ', '_') ?: ""
                if (content.title.isNullOrBlank()) {
                    context.getString(
                        R.string.share_message_twitter_title,
                        hashTag,
                        content.linkUrl
                    )
                } else {
                    context.getString(
                        R.string.share_message_twitter_episode,
                        hashTag,
                        content.title,
                        content.linkUrl
                    )
                }
            }
        }
    }

    /**
     * WhatsApp 전송하기 위한 공유 메세지를 생성한다.
     *
     * @param context   [Context]
     * @param content   [ShareContent]
     * @return WhatsApp 메세지
     */
    @JvmStatic
    fun getEncodedWhatsAppMessage(context: Context, content: ShareContent): String {
        val builder = StringBuilder()
        val tag = if (TitleType.isTranslatedType(content.appLink)) {
            if (content.title.isNullOrBlank()) {
                context.getString(R.string.share_whatsapp_slogan_title, getFanTranslationTag(content, context))
            } else {
                context.getString(R.string.share_whatsapp_slogan_episode, getFanTranslationTag(content, context))
            }
        } else {
            if (content.title.isNullOrBlank()) {
                context.getString(R.string.share_message_whatsapp_title, getContentTitleTag(content))
            } else {
                context.getString(R.string.share_message_whatsapp_episode, getContentTitleTag(content))
            }
        }

        // Tag and link are joined by a newline before encoding; spaces stay as '+' after encoding,
        // unlike the translated Line message.
        builder.append(tag).append("\n").append(content.linkUrl)

        return try {
            URLEncoder.encode(builder.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            AppLogger.logError(e)
            ""
        }
    }
}
