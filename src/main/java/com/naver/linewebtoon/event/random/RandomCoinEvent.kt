package com.naver.linewebtoon.event.random

/**
 * One-off events of the random coin screen, each shown once as a dialog.
 */
sealed class RandomCoinEvent {

    class ShowError(private val error: RandomCoinError) : RandomCoinEvent() {
        fun error(): RandomCoinError = error
    }

    /** Another device is registered; this one can take its place. */
    object DeviceExceeded : RandomCoinEvent()

    /** Another device is registered and no change is left this month. */
    class CountExceeded(private val count: Int, private val limit: Int) : RandomCoinEvent() {
        fun count(): Int = count

        fun limit(): Int = limit
    }
}
