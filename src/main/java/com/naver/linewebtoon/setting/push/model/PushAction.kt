/*
 * Message id with its action type, defaulting to an empty id and INVALID.
 */
package com.naver.linewebtoon.setting.push.model

data class PushAction(
	val messageId: String = "",
	val type: ActionType = ActionType.INVALID
)
