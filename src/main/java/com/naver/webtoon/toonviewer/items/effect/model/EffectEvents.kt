package com.naver.webtoon.toonviewer.items.effect.model

import com.naver.webtoon.toonviewer.items.effect.model.view.TriggerInfo

/**
 * Events of an effect page that the host handles.
 */
interface EffectEvents {
    /**
     * A trigger layer was tapped; the host moves to the page the trigger names.
     */
    fun onTrigger(triggerInfo: TriggerInfo)
}
