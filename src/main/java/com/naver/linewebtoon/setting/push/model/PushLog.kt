/*
 * Parcelable log record of a push, built either from a PushMessage or from a Parcel; writeToParcel
 * and the Parcel constructor must handle the five fields in the same order.
 */
package com.naver.linewebtoon.setting.push.model

import android.os.Parcel
import android.os.Parcelable

data class PushLog(
	val pushType: PushType,
	val pushTypeValue: String,
	val id: String,
	val additionalState: String,
	val gaLabel: String?
) : Parcelable {

	/**
	 * Missing strings fall back to empty or invalid_id, while gaLabel may stay null.
	 */
	constructor(parcel: Parcel) : this(
		PushType.values()[parcel.readInt()],
		parcel.readString() ?: "",
		parcel.readString() ?: "invalid_id",
		parcel.readString() ?: "",
		parcel.readString()
	)

	constructor(pushMessage: PushMessage) : this(
		pushMessage.pushType,
		pushMessage.pushTypeValue ?: "",
		pushMessage.messageId,
		pushMessage.additionalStats ?: "",
		pushMessage.gaLabel
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Stored as an ordinal, which the Parcel constructor uses as an index into
		// PushType.values().
		parcel.writeInt(pushType.ordinal)
		parcel.writeString(pushTypeValue)
		parcel.writeString(id)
		parcel.writeString(additionalState)
		parcel.writeString(gaLabel)
	}

	companion object CREATOR : Parcelable.Creator<PushLog> {
		override fun createFromParcel(parcel: Parcel): PushLog {
			return PushLog(parcel)
		}

		override fun newArray(size: Int): Array<PushLog?> {
			return arrayOfNulls(size)
		}
	}
}
