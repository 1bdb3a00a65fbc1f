package com.naver.linewebtoon.policy.coppa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.policy.AgeGatePolicy

/**
 * Hides comments from a child in a COPPA region; the layout's policy link sends showPolicyEvent.
 */
class CoppaViewModel : ViewModel() {

    private val _hideComments = MutableLiveData<Boolean>()
    val hideComments: LiveData<Boolean>
        get() = _hideComments

    private val _showPolicyEvent = SingleLiveEvent<Boolean>()
    val showPolicyEvent: LiveData<Event<Boolean>>
        get() = _showPolicyEvent

    init {
        updateCoppaStatus()
    }

    fun updateCoppaStatus() {
        val hide = AgeGatePolicy.isBlocked(LineWebtoonApplication.applicationContextHolder.context)
        if (_hideComments.value != hide) {
            _hideComments.value = hide
        }
    }

    /**
     * Sends whether comments are shown (false while they are hidden).
     */
    fun onClickPolicy() {
        _showPolicyEvent.emit(_hideComments.value != true)
    }
}
