/*
 * Runs a callback when the stored age type changes to CHILD while the screen was paused, comparing
 * the value saved at ON_PAUSE with the one read at ON_RESUME. Outside a COPPA region both
 * callbacks do nothing, and the region is checked only once, at construction.
 */
package com.naver.linewebtoon.policy.coppa

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.policy.model.AgeType

class CoppaAgeTypeChildObserver(private val action: () -> Unit) : LifecycleObserver {
    private var currentAgeType: AgeType = AgeType.findByName(AppPreferences.getAgeType())
    private var ageCheckEnabled = AgeGatePolicy.isCoppaRegion(LineWebtoonApplication.applicationContextHolder.context)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (!ageCheckEnabled) return
        currentAgeType = AgeType.findByName(AppPreferences.getAgeType())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!ageCheckEnabled) return
        val ageType: AgeType = AgeType.findByName(AppPreferences.getAgeType())
        // The callback fires only on a change into CHILD; resuming with CHILD already stored, or
        // switching to any other type, does not call action.
        if (currentAgeType != ageType && ageType == AgeType.CHILD) {
            action()
        }
        // Updated on every resume so the next comparison starts from the current value.
        currentAgeType = ageType
    }
}
