/*
 * A page's background sound and its place in the shared run.
 */
package com.naver.webtoon.toonviewer.items.effect.model.view

import com.naver.webtoon.toonviewer.resource.sound.SoundInfo

data class BackgroundSoundInfo(
    val sound: SoundInfo?,
    var status: BackgroundSoundStatus
)
