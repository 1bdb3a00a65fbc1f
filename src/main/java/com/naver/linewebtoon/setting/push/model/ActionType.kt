/*
 * Push action kinds; resolve maps a name to its constant, giving INVALID for null or any unmatched
 * name.
 */
package com.naver.linewebtoon.setting.push.model

enum class ActionType {
	NORMAL,
	REMOVAL,
	OVERWRITE,
	INVALID;

	companion object {
		fun resolve(actionTypeString: String?): ActionType {
			return try {
				valueOf(actionTypeString ?: INVALID.name)
			} catch (e: Exception) {
				INVALID
			}
		}
	}
}
