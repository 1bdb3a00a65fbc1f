/*
 * Room entity keyed by titleNo with an optional registration date; it copies into a
 * LocalPushHistoryOld, and equality and hashing compare both fields.
 */
package com.naver.linewebtoon.setting.push.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
class LocalPushHistory(
	@PrimaryKey
	var titleNo: Int,
) {
	var registerDate: Date? = null

	fun convertToOrmModel(): LocalPushHistoryOld {
		val old = LocalPushHistoryOld(titleNo)
		old.registerDate = registerDate
		return old
	}

	override fun equals(other: Any?): Boolean {
		if (other is LocalPushHistory) {
			return titleNo == other.titleNo &&
				registerDate == other.registerDate
		}
		return false
	}

	override fun hashCode(): Int {
		var result = titleNo
		// A null date contributes 0 to the hash.
		result = 31 * result + (registerDate?.hashCode() ?: 0)
		return result
	}
}
