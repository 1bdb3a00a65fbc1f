/*
 * Represents a genre stored as a Room entity keyed by code. It travels between components as a
 * Parcelable and can be copied into a GenreOld model. The parcel constructor reads fields in the
 * order writeToParcel writes them, and equals and hashCode compare the same five stored fields.
 * The color string stays unparsed until colorParsed turns it into a color int.
 */
package com.naver.linewebtoon.title.genre.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
open class Genre() : Parcelable {

    @PrimaryKey
    var code: String = ""
    var index: Int = 0
    var name: String? = null
    var color: String? = null
    var iconImage: String? = null

    /**
     * Kept out of the Room table.
     */
    @Ignore
    var colorParsed: Int = Color.BLACK
        get() {
            var parsedColor = Color.BLACK
            try {
                parsedColor = Color.parseColor(HEX_COLOR_FORMAT_STRING + color)
            } catch (ignore: Exception) {
            }
            return parsedColor
        }

    constructor(parcel: Parcel) : this() {
        // A null string read from the parcel becomes empty, so the primary key is never null.
        code = parcel.readString() ?: ""
        index = parcel.readInt()
        name = parcel.readString()
        color = parcel.readString()
        iconImage = parcel.readString()
    }

    fun convertToOrmModel(): GenreOld {
        val genreOld = GenreOld()
        genreOld.code = code
        genreOld.index = index
        genreOld.name = name
        genreOld.color = color
        genreOld.iconImage = iconImage
        return genreOld
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeInt(index)
        parcel.writeString(name)
        parcel.writeString(color)
        parcel.writeString(iconImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Genre) {
            return false
        }
        if (code != other.code) {
            return false
        }
        if (index != other.index) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (color != other.color) {
            return false
        }

        return iconImage == other.iconImage
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so genres that are equal always hash alike.
        var result = code.hashCode()
        result = 31 * result + index
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (iconImage?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<Genre> {
        override fun createFromParcel(parcel: Parcel): Genre {
            return Genre(parcel)
        }

        override fun newArray(size: Int): Array<Genre?> {
            return arrayOfNulls(size)
        }

        private const val HEX_COLOR_FORMAT_STRING = "#"
    }
}
