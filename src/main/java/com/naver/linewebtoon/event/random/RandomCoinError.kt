package com.naver.linewebtoon.event.random

import com.naver.linewebtoon.common.config.ContentLanguage

/**
 * Why loading or drawing failed. Errors that leave the event unusable close the screen once their
 * dialog is dismissed; network and server errors leave it open for another try.
 */
sealed class RandomCoinError {

    open fun shouldFinish(): Boolean = true

    /** No event number was given. */
    object UnknownError : RandomCoinError()

    object NetworkError : RandomCoinError() {
        override fun shouldFinish(): Boolean = false
    }

    object GenericError : RandomCoinError() {
        override fun shouldFinish(): Boolean = false
    }

    object AlreadyClosed : RandomCoinError()

    object NotSatisfiedCondition : RandomCoinError()

    object CannotProvideGoods : RandomCoinError()

    object BlackListed : RandomCoinError()

    class ContentsLanguageMismatch(val contentLanguage: ContentLanguage) : RandomCoinError()
}
