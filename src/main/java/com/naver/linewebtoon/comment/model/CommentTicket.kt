/*
 * Builds the fallback keys, ticket names, template ids and sort values used when comment ticket
 * settings lack a value. CommentTicket holds one ticket's language, title type, endpoint and
 * template list. Its companion derives each fallback from the title type, template type, content
 * language or stored comment sort. Viewer and my templates are treated apart from the rest.
 */
package com.naver.linewebtoon.comment.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.ApplicationPreferences

data class CommentTicket(
    val languageCode: String? = null,
    val webtoonType: TitleType? = null,
    val endpoint: String? = null,
    val ticketId: String? = null,
    @get:JsonProperty("isPrimary")
    val primary: Boolean? = null,
    val templateSet: List<TemplateId> = listOf()
) {
    companion object {
        private const val DEFAULT_TICKET_VALUE = "webtoon"
        private const val DEFAULT_TRANS_TICKET_VALUE = "trans_webtoon"
        private const val DEFAULT_TEMPLATE_ID_FAVORITE = "default_fav"
        private const val DEFAULT_TEMPLATE_ID_NEW = "default_new"
        private const val DEFAULT_TEMPLATE = "default"

        /**
         * Joins language, title type name and template with underscores, so TRANSLATE with
         * template "default" gives "<language>_TRANSLATE_default".
         */
        fun templateKey(contentLanguage: ContentLanguage, titleType: TitleType, template: String) =
            "${contentLanguage.language}_${titleType.name}_$template"

        fun ticketKey(contentLanguage: ContentLanguage, titleType: TitleType) =
            "${contentLanguage.language}_${titleType.name}"

        fun defaultEndPoint(): String {
            val applicationProperties = ApplicationProperties.getInstance()
            // A missing endpoint property becomes an empty string rather than null.
            return applicationProperties.endPoint ?: ""
        }

        fun defaultSort(templateType: String): String {
            // Viewer and my templates carry no sort; other templates default to new for English
            // content and favorite otherwise.
            if (templateType == TemplateType.VIEWER.type || templateType == TemplateType.MY.type) {
                return ""
            }
            val preferences = ApplicationPreferences.getInstance()
            return if (preferences.getContentLanguage() == ContentLanguage.EN) {
                CommentSortOrder.NEW.sort
            } else {
                CommentSortOrder.FAVORITE.sort
            }
        }

        fun defaultTicket(type: TitleType?): String =
            if (type == TitleType.TRANSLATE) {
                DEFAULT_TRANS_TICKET_VALUE
            } else {
                DEFAULT_TICKET_VALUE
            }

        fun defaultTemplateId(
            contentLanguage: ContentLanguage,
            titleType: TitleType?,
            type: String
        ) =
            if (titleType == TitleType.TRANSLATE) {
                if (type == TemplateType.VIEWER.type) {
                    DEFAULT_TEMPLATE
                } else {
                    if (AppPreferences.getCommentSort() != CommentSortOrder.NEW.name) {
                        DEFAULT_TEMPLATE_ID_FAVORITE
                    } else {
                        DEFAULT_TEMPLATE_ID_NEW
                    }
                }
            } else if (type == TemplateType.VIEWER.type || type == TemplateType.MY.type) {
                DEFAULT_TEMPLATE
            } else {
                if (contentLanguage == ContentLanguage.EN) {
                    DEFAULT_TEMPLATE_ID_NEW
                } else {
                    DEFAULT_TEMPLATE_ID_FAVORITE
                }
            }
    }
}
