package com.naver.linewebtoon.databinding

import androidx.lifecycle.Observer
import com.naver.linewebtoon.livedata.Event

/**
 * Observes a SingleLiveEvent and hands each event's content to the block once.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {

    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
