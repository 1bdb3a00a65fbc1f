package com.naver.linewebtoon.comment.model

/**
 * Where comments are shown; type names the template in CommentTicket.templateSet.
 */
enum class TemplateType(val type: String) {
    DEFAULT("default"),
    VIEWER("viewer"),
    MY("my")
}
