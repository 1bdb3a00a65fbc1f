/*
 * Mutable local push fields; the strings default to null and hours to zero.
 */
package com.naver.linewebtoon.setting.push.local.model

data class PushInfo(
	var title: String? = null,
	var content: String? = null,
	var imageUrl: String? = null,
	var hours: Int = 0
)
