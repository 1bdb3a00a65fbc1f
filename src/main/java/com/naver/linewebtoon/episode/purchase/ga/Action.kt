package com.naver.linewebtoon.episode.purchase.ga

/**
 * Last part of a purchase popup GA label: what the reader did.
 */
enum class Action(val value: String) {
    CANCEL("Cancel"),
    UNLOCK("Unlock"),
    COIN_SHOP("CoinShop")
}
