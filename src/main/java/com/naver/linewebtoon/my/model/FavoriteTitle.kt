/*
 * Models a favorited title as a WebtoonTitle subclass that adds type, language, team version,
 * alarm flag and latest episode download. Jackson fills it from JSON, and Parcel carries it
 * between Android components. The parcel constructor reads fields in the same order that
 * writeToParcel writes them, after the superclass's own data. An added field must go into both at
 * the same position. The nested holders mirror a titleList/titles nesting and default to empty
 * lists.
 */
package com.naver.linewebtoon.my.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.naver.linewebtoon.title.model.WebtoonTitle
import java.util.concurrent.TimeUnit

class FavoriteTitle : WebtoonTitle {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        titleType = parcel.readString()
        languageCode = parcel.readString()
        teamVersion = parcel.readInt()
        alarm = parcel.readInt() != 0
        // A null parcelable falls back to an empty record, so the field is never null.
        latestEpisodeDownload = parcel.readParcelable(LatestEpisodeDownload::class.java.classLoader)
            ?: LatestEpisodeDownload()
    }

    @JsonProperty("webtoonType")
    var titleType: String? = null

    /**
     * Language
     */
    var languageCode: String? = null

    var teamVersion = 0

    var alarm = false

    var latestEpisodeDownload: LatestEpisodeDownload = LatestEpisodeDownload()

    override val isUpdated: Boolean
        get() {
            val lastEpisodeRegisterYmdt = lastEpisodeRegisterYmdt
            // Only a last episode registered less than a day ago counts as updated. For example,
            // 23 hours ago gives true and 25 hours ago gives false. A null date gives false.
            return lastEpisodeRegisterYmdt != null && System.currentTimeMillis() - lastEpisodeRegisterYmdt.time < TimeUnit.DAYS.toMillis(
                1
            )
        }

    override fun writeToParcel(dest: Parcel, parcelableFlags: Int) {
        super.writeToParcel(dest, parcelableFlags)
        dest.writeString(titleType)
        dest.writeString(languageCode)
        dest.writeInt(teamVersion)
        dest.writeInt(if (alarm) 1 else 0)
        dest.writeParcelable(latestEpisodeDownload, 0)
    }

    class ResultWrapper {
        var titleList = FavoriteTitleList()
    }

    class FavoriteTitleList {
        var titles: List<FavoriteTitle> = emptyList()
    }

    companion object CREATOR : Parcelable.Creator<FavoriteTitle> {
        override fun createFromParcel(parcel: Parcel): FavoriteTitle {
            return FavoriteTitle(parcel)
        }

        override fun newArray(size: Int): Array<FavoriteTitle?> {
            return arrayOfNulls(size)
        }
    }
}
