/*
 * Holds one promotion as received from the API, with Jackson mapping its fields, and lets it
 * travel between Android components as a Parcelable. Its name, start and end times and service
 * zone are nested in Info. Each class's Parcel constructor reads fields in exactly the order its
 * writeToParcel writes them. Adding, removing or reordering a field therefore needs the same
 * change on both sides.
 */
package com.naver.linewebtoon.promote.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

class Promotion() : Parcelable {

    /**
     * Non-null and starts as an empty Info. The Parcel constructor also falls back to a fresh Info
     * when none can be read.
     */
    var promotionInfo = Info()
    var status: String? = null

    /**
     * Pins the JSON key so Jackson does not derive a different name from the is-prefixed accessor.
     */
    @JsonProperty("isTodayVisited")
    var isTodayVisited: Boolean? = null
    var url: String? = null
    var mccList: MutableList<String>? = null
    var type = ""
    var muteDays = 0
    var freecoin: Boolean? = null
    var language = ""
    var languageCode = ""
    var countryCode: String? = null
    var targetSnsCodeList: MutableList<String>? = null

    class Info() : Parcelable {
        var name = ""
        var startDate = 0L
        var endDate = 0L
        var serviceZone = ""

        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
            startDate = parcel.readLong()
            endDate = parcel.readLong()
            serviceZone = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeLong(startDate)
            parcel.writeLong(endDate)
            parcel.writeString(serviceZone)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR because Android looks up a static field of that name to rebuild instances
         * from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<Info> {
            @JvmStatic
            override fun createFromParcel(parcel: Parcel): Info {
                return Info(parcel)
            }

            @JvmStatic
            override fun newArray(size: Int): Array<Info?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this() {
        promotionInfo = parcel.readParcelable(Info::class.java.classLoader) ?: Info()
        status = parcel.readString()
        // Nullable Booleans use writeValue and readValue so a null survives the round trip, and
        // the safe cast yields null for anything else.
        isTodayVisited = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        url = parcel.readString()
        // A null list written by writeStringList comes back as null from createStringArrayList.
        mccList = parcel.createStringArrayList()
        type = parcel.readString() ?: ""
        muteDays = parcel.readInt()
        freecoin = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        language = parcel.readString() ?: ""
        languageCode = parcel.readString() ?: ""
        countryCode = parcel.readString()
        targetSnsCodeList = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(promotionInfo, flags)
        parcel.writeString(status)
        parcel.writeValue(isTodayVisited)
        parcel.writeString(url)
        parcel.writeStringList(mccList)
        parcel.writeString(type)
        parcel.writeInt(muteDays)
        parcel.writeValue(freecoin)
        parcel.writeString(language)
        parcel.writeString(languageCode)
        parcel.writeString(countryCode)
        parcel.writeStringList(targetSnsCodeList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Promotion> {
        @JvmStatic
        override fun createFromParcel(parcel: Parcel): Promotion {
            return Promotion(parcel)
        }

        @JvmStatic
        override fun newArray(size: Int): Array<Promotion?> {
            return arrayOfNulls(size)
        }
    }

}
