/*
 * Lists the notice types, each tied to an icon drawable. NOTE and REST share one icon, and SALE
 * and MONETIZE share another.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon.model

import com.tidee.ironservice.R

enum class Type(val iconResId: Int) {
    NOTE(R.drawable.ic_list_notice), REST(R.drawable.ic_list_notice),
    SALE(R.drawable.ic_discount_notice), MONETIZE(R.drawable.ic_discount_notice)
}
