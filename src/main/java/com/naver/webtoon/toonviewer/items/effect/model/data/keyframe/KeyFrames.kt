package com.naver.webtoon.toonviewer.items.effect.model.data.keyframe

/**
 * The keyframes of a layer in document order. The document writes them as an array;
 * EffectParser wraps it.
 */
data class KeyFrames(
        var keyFrameList: List<KeyFrameData> = emptyList()
)
