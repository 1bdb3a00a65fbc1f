package com.naver.linewebtoon.base.model

import com.naver.linewebtoon.comment.model.CommentTicket

/**
 * Service settings the app reads at launch: the image servers, country and MCC filters, whether
 * ads are hidden, and the remind push delay (hours) per content language.
 */
class ServiceInfo(
    var imageUrl: String? = null,
    var productImageDomain: String? = null,
    var isDisableHansNoti: Boolean = false,
    var filteredMccMap: Map<String, String>? = null,
    var filteredCountryMap: Map<String, String>? = null,
    var isHideAd: Boolean = false,
    var remindPushSchedules: Map<String, Int> = emptyMap()
) {
    /**
     * The response: the service info and the comment tickets of every language.
     */
    class ServiceInfoResult(
        var serviceInfo: ServiceInfo? = null,
        var commentTickets: List<CommentTicket> = emptyList()
    )
}
