/*
 * Stores an age-grade warning flag for each title as a Room entity keyed by titleNo, and copies
 * itself into an AgeGradeTitleOld model.
 */
package com.naver.linewebtoon.title.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class AgeGradeTitle(@PrimaryKey var titleNo: Int, var titleType: String? = null) {
    var warningExposure: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other !is AgeGradeTitle) {
            return false
        }

        if (titleNo != other.titleNo) {
            return false
        }
        if (titleType != other.titleType) {
            return false
        }

        return warningExposure == other.warningExposure
    }

    override fun hashCode(): Int {
        var result = titleNo
        result = 31 * result + (titleType?.hashCode() ?: 0)
        result = 31 * result + warningExposure.hashCode()
        return result
    }

    fun convertToOrmModel(): AgeGradeTitleOld {
        val ormModel = AgeGradeTitleOld()
        ormModel.titleNo = titleNo
        ormModel.titleType = titleType
        // The flag is copied into a field with a different name, exposure.
        ormModel.exposure = warningExposure
        return ormModel
    }
}
