/*
 * Pairs a fetched coin event with the titles listed on its issue page.
 */
package com.naver.linewebtoon.event.model

data class CoinEventIssuePageResult(
    val event: CoinRedeemEvent = CoinRedeemEvent(),
    val issuePageTitleList: List<CoinEventIssuePageTitle> = listOf(),
)
