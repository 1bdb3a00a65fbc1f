/*
 * Wraps an optional PushInfo; pushInfo is null when none is given.
 */
package com.naver.linewebtoon.setting.push.local.model

data class LocalPushInfoResult(
	val pushInfo: PushInfo? = null
)
