/*
 * Holds the GA label strings for purchase popups and builds daily pass labels. The labels are
 * built by joining fixed parts with the given flags and counts.
 */
package com.naver.linewebtoon.episode.purchase.ga

enum class PurchaseGaLabels(val value: String, private val additional: String) {
    PAID_CONTENTS_LIST("Paid_Contents_List", "_CP"),
    UNLOCKHISTORY_POPUP("UnlockHistory_Popup", "_OK"),
    FREEUNLOCK_POPUP("FreeUnlock_Popup", "_OK");

    /**
     * Appends the additional suffix when requested.
     */
    fun addedValue(freeAction: Boolean): String {
        return value + if (freeAction) additional else ""
    }

    companion object {
        /**
         * DailyPass GA Label Format. "PP_DP(on/off)_Bulk(:bulk_count)_Sale(:discount_percentage)_(:cancel_case)_(:action)"
         */
        fun buildDailyPassLabel(
            forViewer: Boolean,
            bulkCount: Int,
            discountPercentage: Int,
            cancelCase: String?,
            action: Action?
        ): String {
            // The elvis chains reduce to plain choices; for example, forViewer true, bulkCount 5
            // and discountPercentage 10 give "PP_DPon_Bulk5_Sale10".
            val label: String = "PP_DP" + (if (forViewer) "on" else null ?: "off") + "_Bulk" +
                    "$bulkCount" + "_Sale" + "$discountPercentage"
            // The cancel case and the action's value are each added with a leading underscore only
            // when they are non-null; otherwise nothing is appended.
            return label +
                (if (cancelCase != null) "_$cancelCase" else null ?: "") +
                (if (action != null) "_${action.value}" else null ?: "")
        }
    }
}
