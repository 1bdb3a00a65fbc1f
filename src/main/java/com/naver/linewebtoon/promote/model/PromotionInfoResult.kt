/*
 * Carries a list of Promotion records through an Android Parcel and turns them into typed
 * PromotionInfo objects. The parcel constructor must read the list in the same typed-list form
 * that writeToParcel writes it. getPromotionInfoList passes each record to toPromotionInfo. That
 * method picks a PromotionInfo class from the record's PromotionType, copies the shared fields and
 * returns null for types it does not handle, and those records are dropped.
 */
package com.naver.linewebtoon.promote.model

import android.os.Parcel
import android.os.Parcelable
import com.naver.linewebtoon.promote.PromotionType

class PromotionInfoResult() : Parcelable {
    var promotionList: List<Promotion>? = null

    constructor(parcel: Parcel) : this() {
        // Reads back exactly what writeToParcel wrote, using Promotion.CREATOR to rebuild each
        // element.
        promotionList = parcel.createTypedArrayList(Promotion.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(promotionList)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Maps a promotion to its typed PromotionInfo; unknown types yield null.
    private fun toPromotionInfo(promotion: Promotion): PromotionInfo? {
        val code = promotion.type
        // info starts as null, so each as? cast below fails and a new object is always built.
        var info: PromotionInfo? = null

        when (PromotionType.findByName(code)) {
            PromotionType.ATTENDANCE -> {
                val attendance = (info as? AttendancePromotion) ?: AttendancePromotion()
                // A null isTodayVisited counts as not visited.
                attendance.todayVisited = promotion.isTodayVisited ?: false
                attendance.muteDays = promotion.muteDays
                info = attendance
            }
            PromotionType.SHARE -> {
                val share = (info as? SharePromotion) ?: SharePromotion()
                // A missing SNS list becomes an empty list, so it is never null.
                share.targetSnsCodeList = promotion.targetSnsCodeList ?: listOf()
                info = share
            }
            PromotionType.LIKEIT, PromotionType.FAVORITE, PromotionType.POPUP -> {
                info = (info as? PromotionInfo) ?:PromotionInfo()
            }
            PromotionType.READ -> {
                info = (info as? PromotionInfo) ?:PromotionInfo()
                // The shared copy below sets muteDays again from the same source.
                info.muteDays = promotion.muteDays
            }
            PromotionType.APP_INSTALL -> {
                info = (info as? AppInstallPromotion) ?: AppInstallPromotion()
            }
            else -> {
                return null
            }
        }

        info?.promotionName = promotion.promotionInfo.name
        info?.startTimeMillis = promotion.promotionInfo.startDate
        info?.endTimeMillis = promotion.promotionInfo.endDate
        info?.type = code
        info?.status = promotion.status
        info?.mccList = promotion.mccList
        info?.inAppUrl = promotion.url
        // Every converted entry starts as not consumed.
        info?.consumed = false
        info?.language = promotion.language
        info?.languageCode = promotion.languageCode
        info?.muteDays = promotion.muteDays

        return info
    }

    fun getPromotionInfoList(): List<PromotionInfo> {
        // A null list gives an empty result instead of failing.
        val promotions = promotionList ?: listOf()
        val infoList = mutableListOf<PromotionInfo>()
        for (promotion in promotions) {
            toPromotionInfo(promotion)?.let {
                infoList.add(it)
            }
        }
        return infoList
    }

    companion object CREATOR : Parcelable.Creator<PromotionInfoResult> {
        @JvmStatic
        override fun createFromParcel(parcel: Parcel): PromotionInfoResult {
            return PromotionInfoResult(parcel)
        }

        @JvmStatic
        override fun newArray(size: Int): Array<PromotionInfoResult?> {
            return arrayOfNulls(size)
        }
    }
}
