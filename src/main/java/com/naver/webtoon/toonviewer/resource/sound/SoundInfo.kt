package com.naver.webtoon.toonviewer.resource.sound

import android.net.Uri
import com.naver.webtoon.toonviewer.items.effect.model.data.SoundEffectInfo

/**
 * A sound to play. fadeIn and fadeOut give the fade ranges in seconds, loop the repeat count (0
 * plays once, -1 forever) and duration the play time in milliseconds (0 plays to the end).
 * Equality uses every field, so loaders match results by uri.
 */
data class SoundInfo(
    val uri: Uri,
    val fadeIn: SoundEffectInfo? = null,
    val fadeOut: SoundEffectInfo? = null,
    val loop: Int = 0,
    val duration: Int = 0,
    val isBackground: Boolean = false
)
