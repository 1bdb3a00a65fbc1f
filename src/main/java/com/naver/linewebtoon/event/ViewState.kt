package com.naver.linewebtoon.event

import androidx.annotation.StringRes
import com.naver.linewebtoon.event.model.CoinEventIssuePageTitle

/**
 * State of the coin redeem event page, posted by CoinRedeemViewModel.
 */
sealed class ViewState {

    object Loading : ViewState()

    /** The event has ended or does not exist. */
    object UnavailableEvent : ViewState()

    object CannotProvideGoods : ViewState()

    object NotSatisfiedCondition : ViewState()

    object NotTargetOfEvent : ViewState()

    /** The event is for another content language, named by displayNameRes. */
    class LanguageMismatch(@StringRes val displayNameRes: Int) : ViewState()

    object BlackListUser : ViewState()

    class Error(val throwable: Throwable) : ViewState()

    class Loaded(val eventState: RedeemEventState, val titles: List<CoinEventIssuePageTitle>) : ViewState()

    class Redeemed(val eventState: RedeemEventState) : ViewState()
}
