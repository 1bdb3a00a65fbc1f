package com.naver.linewebtoon.episode.purchase.ga

/**
 * 유료화 구매 옵션
 *
 */
enum class PurchaseOption(val value: String) {
    SINGLE("Single"), BULK("Bulk"), SALE("Sale");

    companion object {
        /**
         * isSale 이면 Sale, 아니면 Bulk 뒤에 price 를 붙인다.
         */
        fun buildOptionValue(isSale: Boolean, price: Int): String {
            // For example, (true, 300) gives "Sale300" and (false, 300) gives "Bulk300"; SINGLE is
            // never produced here.
            return ((if (isSale) SALE else null) ?: BULK).value + "$price"
        }
    }
}
