package com.naver.linewebtoon.livedata

import androidx.lifecycle.MutableLiveData

/**
 * LiveData of one-time events: each value is wrapped in an Event, so an observer (EventObserver)
 * handles it once, also after a configuration change.
 */
class SingleLiveEvent<T> : MutableLiveData<Event<T>>() {

    /**
     * Emits on the main thread.
     */
    fun emit(value: T) {
        setValue(Event(value))
    }

    fun send(value: T) = emit(value)

    fun setEvent(value: T) = emit(value)

    fun call(value: T) = emit(value)

    /**
     * Emits from any thread.
     */
    fun post(value: T) {
        postValue(Event(value))
    }
}
