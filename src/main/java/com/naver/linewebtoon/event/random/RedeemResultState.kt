package com.naver.linewebtoon.event.random

/**
 * The outcome of a draw: Success and Lose for a draw just made, AlreadyWon and AlreadyLost for
 * an earlier one, with its date (and platform for a win).
 */
sealed class RedeemResultState {

    /**
     * True for the outcome of an earlier draw: there is nothing to spin, so the screen shows it at
     * once.
     */
    open fun isEmpty(): Boolean = false

    class Success(private val coinAmount: Int) : RedeemResultState() {
        fun amount(): Int = coinAmount
    }

    object Lose : RedeemResultState()

    class AlreadyWon(
        private val coinAmount: Int,
        private val redeemDateLabel: String,
        private val platformLabel: String
    ) : RedeemResultState() {
        override fun isEmpty(): Boolean = true

        fun amount(): Int = coinAmount

        fun date(): String = redeemDateLabel

        fun platform(): String = platformLabel
    }

    class AlreadyLost(private val redeemDateLabel: String) : RedeemResultState() {
        override fun isEmpty(): Boolean = true

        fun date(): String = redeemDateLabel
    }
}
