package com.naver.linewebtoon.event.random

import com.naver.linewebtoon.common.error.ErrorViewModel

/**
 * What the random coin screen shows.
 */
sealed class RandomCoinUiState {

    /** Nothing loaded yet. */
    object Idle : RandomCoinUiState()

    /** The roulette, ready to start; a null headerText means the default title. */
    class Ready(
        private val headerText: String?,
        private val rewards: List<RedeemableRewardUi>
    ) : RandomCoinUiState() {
        fun title(): String? = headerText

        fun rewards(): List<RedeemableRewardUi> = rewards
    }

    class Result(private val result: RedeemResultState) : RandomCoinUiState() {
        fun result(): RedeemResultState = result
    }

    /** The whole screen is replaced by the error view of this type. */
    class Error(private val errorType: ErrorViewModel.ErrorType) : RandomCoinUiState() {
        fun errorType(): ErrorViewModel.ErrorType = errorType
    }
}
