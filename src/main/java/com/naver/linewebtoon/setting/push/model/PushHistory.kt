/*
 * Room entity keyed by id; time defaults to current epoch milliseconds.
 */
package com.naver.linewebtoon.setting.push.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class PushHistory @JvmOverloads constructor(
	@PrimaryKey val id: String,
	val time: Long = System.currentTimeMillis()
)
