package com.naver.webtoon.toonviewer.items.effect.model.view

import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.keyframes.KeyFrame
import com.naver.webtoon.toonviewer.items.effect.model.data.ResourceType

/**
 * A layer ready to show: sizes and positions in document units (sizeInfo scales them to pixels),
 * the asset path, its effects and its keyframe segments grouped by kind.
 */
class Layer(
    val id: String,
    val type: ResourceType,
    val assetPath: String?,
    val width: Float,
    val height: Float,
    val top: Float,
    val left: Float,
    val scale: Float,
    val rotate: Float,
    val opacity: Float,
    val effectList: List<Effect>,
    val keyFrameMap: HashMap<Class<KeyFrame>, ArrayList<KeyFrame>>,
    val triggerInfo: TriggerInfo?,
    val sizeInfo: CutSizeInfo
)
