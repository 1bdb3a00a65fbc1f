package com.naver.linewebtoon.discover

import com.naver.linewebtoon.title.challenge.model.PatreonPledgeInfo
import java.text.NumberFormat
import java.util.Locale

/**
 * The pledged amount of a creator's patrons, for example "$1,234 per month".
 */
object PatreonMoneyFormatter {

    @JvmStatic
    fun format(pledgeInfo: PatreonPledgeInfo): String {
        val amount = pledgeInfo.currencySymbol + NumberFormat.getNumberInstance(Locale.US).format(pledgeInfo.pledgeSum)
        val per = pledgeInfo.payPerName
        return if (per.isNullOrEmpty()) amount else "$amount $per"
    }
}
