/*
 * Describes one comment template by type, id and default sort.
 */
package com.naver.linewebtoon.comment.model

data class TemplateId(
    val type: String? = null,
    val id: String? = null,
    val defaultSort: String? = null
)
