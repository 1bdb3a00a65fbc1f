/*
 * Turns the effect-viewer data parsed from JSON into a list of ToonItemModel rows: a leading
 * spacer row sized from the view height, then one row per page. `parse` must run first, since it
 * stores the model in `dataModel` and sets `defaultScale`, both read while the rows are built.
 * Each page's layers become view layers with effect lists and keyframe segments grouped by
 * keyframe class. Asset names in the data are reduced to their last path segment and looked up in
 * the model's image or sound maps; entries that don't resolve are dropped. Consecutive pages that
 * share a background sound get START, PLAY and END statuses.
 */
package com.naver.webtoon.toonviewer.items.effect.model

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.effects.blink.BlinkEffect
import com.naver.webtoon.toonviewer.items.effect.effects.floator.FloatEffect
import com.naver.webtoon.toonviewer.items.effect.effects.shake.ShakeEffect
import com.naver.webtoon.toonviewer.items.effect.effects.sound.SoundEffect
import com.naver.webtoon.toonviewer.items.effect.effects.spin.SpinEffect
import com.naver.webtoon.toonviewer.items.effect.effects.sprite.SpriteEffect
import com.naver.webtoon.toonviewer.items.effect.effects.vibration.VibrationEffect
import com.naver.webtoon.toonviewer.items.effect.keyframes.ClipBottomKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.ClipLeftKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.ClipRightKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.ClipTopKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.KeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.LeftKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.OpacityKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.RotateKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.ScaleKeyFrame
import com.naver.webtoon.toonviewer.items.effect.keyframes.TopKeyFrame
import com.naver.webtoon.toonviewer.items.effect.model.data.Background
import com.naver.webtoon.toonviewer.items.effect.model.data.EffectModel
import com.naver.webtoon.toonviewer.items.effect.model.data.Layer
import com.naver.webtoon.toonviewer.items.effect.model.data.ResourceType
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.EffectData
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.EffectType
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.Effects
import com.naver.webtoon.toonviewer.items.effect.model.data.keyframe.KeyFrameData
import com.naver.webtoon.toonviewer.items.effect.model.data.keyframe.KeyFrames
import com.naver.webtoon.toonviewer.items.effect.model.view.BackgroundImage
import com.naver.webtoon.toonviewer.items.effect.model.view.BackgroundInfo
import com.naver.webtoon.toonviewer.items.effect.model.view.BackgroundSoundInfo
import com.naver.webtoon.toonviewer.items.effect.model.view.BackgroundSoundStatus
import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo
import com.naver.webtoon.toonviewer.items.effect.model.view.EffectBaseInfo
import com.naver.webtoon.toonviewer.items.effect.model.view.Page
import com.naver.webtoon.toonviewer.items.effect.model.view.TriggerInfo
import com.naver.webtoon.toonviewer.items.effect.model.view.Layer as TEffectLayer
import com.naver.webtoon.toonviewer.items.images.ImageCutSetting
import com.naver.webtoon.toonviewer.items.images.ImageDataModel
import com.naver.webtoon.toonviewer.items.images.ImagePresenter
import com.naver.webtoon.toonviewer.model.ToonItemModel
import com.naver.webtoon.toonviewer.resource.ResourceInfo
import com.naver.webtoon.toonviewer.resource.sound.SoundInfo
import com.naver.webtoon.toonviewer.util.Size
import com.naver.webtoon.toonviewer.widget.ReloadBtnInfo
import com.naver.webtoon.toonviewer.widget.ReloadBtnState

/**
 * Holds state from the last `parse` call, so calling `parse` again overwrites the model and scale
 * used by every private builder.
 */
class EffectItemCreator(val viewWidth: Int, val viewHeight: Int) {

    /**
     * Set only by `parse`; reading it earlier, as the asset lookups do, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataModel: EffectModel
    /**
     * View width divided by the model's page width, stored by `parse` and used for each page's
     * CutSizeInfo.
     */
    private var defaultScale: Float = 1.0F


    /**
     * Each find...Condition returns the keyframe itself when its property is non-null and null
     * otherwise, so `findNextKeyFrameData` can use it to pick the first keyframe that sets that
     * property.
     */
    val findLeftKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.left?.let {
            keyFrameData
        }
    }

    val findTopKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.top?.let {
            keyFrameData
        }
    }

    val findScaleKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.scale?.let {
            keyFrameData
        }
    }

    val findOpacityKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.opacity?.let {
            keyFrameData
        }
    }

    val findRotateKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.rotate?.let {
            keyFrameData
        }
    }

    val findClipLeftKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.clipLeft?.let {
            keyFrameData
        }
    }

    val findClipTopKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.clipTop?.let {
            keyFrameData
        }
    }

    val findClipRightKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.clipRight?.let {
            keyFrameData
        }
    }

    val findClipBottomKeyFrameCondition: (KeyFrameData) -> KeyFrameData? = condition@{ keyFrameData ->
        keyFrameData.clipBottom?.let {
            keyFrameData
        }
    }

    /**
     * Each create... lambda builds one segment from the start frames and values of two keyframes;
     * a missing position or clip value becomes 0.
     */
    private val createLeftKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> LeftKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, sizeInfo ->

            return@creator LeftKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.left ?: 0F, toKeyFrameData.left ?: 0F, sizeInfo
            )
        }

    private val createTopKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> TopKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, sizeInfo ->

            return@creator TopKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.top ?: 0F, toKeyFrameData.top ?: 0F, sizeInfo
            )
        }

    /**
     * A missing scale, like a missing opacity below, becomes 1.0, not 0; this lambda and the
     * opacity and rotate ones ignore the size info.
     */
    private val createScaleKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> ScaleKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, _ ->

            return@creator ScaleKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.scale ?: 1.0F, toKeyFrameData.scale ?: 1.0F
            )
        }

    private val createOpacityKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> OpacityKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, _ ->

            return@creator OpacityKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.opacity ?: 1.0F, toKeyFrameData.opacity ?: 1.0F
            )
        }

    private val createRotateKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> RotateKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, _ ->

            return@creator RotateKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.rotate!!, toKeyFrameData.rotate!!
            )
        }

    private val createClipLeftKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> ClipLeftKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, sizeInfo ->

            return@creator ClipLeftKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.clipLeft ?: 0F, toKeyFrameData.clipLeft ?: 0F, sizeInfo
            )
        }

    private val createClipTopKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> ClipTopKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, sizeInfo ->

            return@creator ClipTopKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.clipTop ?: 0F, toKeyFrameData.clipTop ?: 0F, sizeInfo
            )
        }

    private val createClipRightKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> ClipRightKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, sizeInfo ->

            return@creator ClipRightKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.clipRight ?: 0F, toKeyFrameData.clipRight ?: 0F, sizeInfo
            )
        }

    private val createClipBottomKeyFrame: (KeyFrameData, KeyFrameData, CutSizeInfo) -> ClipBottomKeyFrame =
        creator@{ fromKeyFrameData, toKeyFrameData, sizeInfo ->

            return@creator ClipBottomKeyFrame(
                fromKeyFrameData.startFrame, toKeyFrameData.startFrame,
                fromKeyFrameData.clipBottom ?: 0F, toKeyFrameData.clipBottom ?: 0F, sizeInfo
            )
        }

    /**
     * Groups segments by their concrete runtime class, so all LeftKeyFrame segments share one
     * list. The list is appended in call order, and callers rely on that order matching the
     * keyframe order.
     */
    private fun addKeyFrame(
        map: HashMap<Class<KeyFrame>, ArrayList<KeyFrame>>,
        frame: KeyFrame
    ): ArrayList<KeyFrame>? {
        var keyFrameList = map[frame.javaClass]

        if (keyFrameList == null) {
            keyFrameList = ArrayList()
        }

        keyFrameList.add(frame)

        // Returns the value `HashMap.put` displaced, which is the same list when one already
        // existed; no caller uses the result.
        return map.put(frame.javaClass, keyFrameList)
    }

    /**
     * Maps each effect entry to an Effect by type and keeps the input order. Entries with a null
     * type, or sound entries whose asset doesn't resolve, are skipped, so the result can be
     * shorter than the input. A null `effects` gives an empty list.
     */
    private fun buildEffectList(effects: Effects?, alpha: Float, sizeInfo: CutSizeInfo): List<Effect> {
        val effectList = ArrayList<Effect>()
        effects?.effectList?.forEach { effectData ->

            val effect: Effect? = when (effectData.type) {
                null -> null
                // `alpha` is the layer opacity, defaulting to 1 in `buildLayerList`.
                EffectType.BLINK -> createBlinkEffect(effectData, alpha)
                EffectType.FLOAT -> createFloatEffect(effectData, sizeInfo)
                EffectType.SHAKE -> createShakeEffect(effectData, sizeInfo)
                EffectType.SPRITE -> createSpriteEffect(effectData, sizeInfo)
                EffectType.VIBRATION -> createVibrationEffect(effectData)
                EffectType.SPIN -> createSpinEffect(effectData)
                EffectType.SOUND -> createSoundEffect(effectData)
            }

            effect?.let {
                effectList.add(it)
            }
        }

        return effectList
    }

    /**
     * Pairs each keyframe with the next later keyframe that sets the same property, and makes one
     * segment per pair. For example, with A(left), B(top) and C(left), you get one left segment
     * A→C. B's top has no later partner, so the fallback pass adds a top segment from the layer's
     * start values to B. A null `keyFrames` gives an empty map.
     */
    private fun buildKeyFrame(layer: Layer, keyFrames: KeyFrames?, sizeInfo: CutSizeInfo): HashMap<Class<KeyFrame>, ArrayList<KeyFrame>> {
        val keys = HashMap<Class<KeyFrame>, ArrayList<KeyFrame>>()

        if (keyFrames != null) {

            // For an empty list this is -1, so the range `0..-1` runs no iterations.
            val lastIndex = keyFrames.keyFrameList.size - 1
            for (index in 0..lastIndex) {
                val keyFrame = keyFrames.keyFrameList[index]
                // Holds the keyframes after `index`. For the last keyframe it is empty, and the
                // check below skips it.
                val nextKeyFrameList = keyFrames.keyFrameList.subList(index + 1, lastIndex + 1)

                if (nextKeyFrameList.isNotEmpty()) {

                    // Each property is handled on its own, so one keyframe can start up to nine
                    // segments, one per class.
                    keyFrame.left?.let {
                        findNextKeyFrameData(nextKeyFrameList, findLeftKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createLeftKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.top?.let {
                        findNextKeyFrameData(nextKeyFrameList, findTopKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createTopKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.scale?.let {
                        findNextKeyFrameData(nextKeyFrameList, findScaleKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createScaleKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.opacity?.let {
                        findNextKeyFrameData(nextKeyFrameList, findOpacityKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createOpacityKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.rotate?.let {
                        findNextKeyFrameData(nextKeyFrameList, findRotateKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createRotateKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.clipLeft?.let {
                        findNextKeyFrameData(nextKeyFrameList, findClipLeftKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createClipLeftKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.clipTop?.let {
                        findNextKeyFrameData(nextKeyFrameList, findClipTopKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createClipTopKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.clipRight?.let {
                        findNextKeyFrameData(nextKeyFrameList, findClipRightKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createClipRightKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                    keyFrame.clipBottom?.let {
                        findNextKeyFrameData(nextKeyFrameList, findClipBottomKeyFrameCondition)?.let { nextKeyFrame ->
                            addKeyFrame(keys, createClipBottomKeyFrame(keyFrame, nextKeyFrame, sizeInfo))
                        }
                    }

                }
            }

            // These run after the pairing loop. They add a start-state segment only for classes
            // that got no pair at all, such as a property set in just one keyframe.
            needToCreateKeyFrame(
                keys, LeftKeyFrame(), keyFrames.keyFrameList,
                findLeftKeyFrameCondition, createLeftKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, TopKeyFrame(), keyFrames.keyFrameList,
                findTopKeyFrameCondition, createTopKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, ScaleKeyFrame(), keyFrames.keyFrameList,
                findScaleKeyFrameCondition, createScaleKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, OpacityKeyFrame(), keyFrames.keyFrameList,
                findOpacityKeyFrameCondition, createOpacityKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, RotateKeyFrame(), keyFrames.keyFrameList,
                findRotateKeyFrameCondition, createRotateKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, ClipLeftKeyFrame(), keyFrames.keyFrameList,
                findClipLeftKeyFrameCondition, createClipLeftKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, ClipTopKeyFrame(), keyFrames.keyFrameList,
                findClipTopKeyFrameCondition, createClipTopKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, ClipRightKeyFrame(), keyFrames.keyFrameList,
                findClipRightKeyFrameCondition, createClipRightKeyFrame, layer, sizeInfo
            )

            needToCreateKeyFrame(
                keys, ClipBottomKeyFrame(), keyFrames.keyFrameList,
                findClipBottomKeyFrameCondition, createClipBottomKeyFrame, layer, sizeInfo
            )
        }
        return keys
    }

    private fun buildLayerList(layers: List<Layer>?, sizeInfo: CutSizeInfo): List<TEffectLayer> {
        val layerList = ArrayList<TEffectLayer>()
        // A null layer list gives no layers. Scale and opacity default to 1, and the same opacity
        // default is passed to the effects as the blink alpha.
        layers?.forEach { layerData ->

            layerList.add(
                TEffectLayer(
                    layerData.id,
                    layerData.type,
                    getAssetImagePath(layerData.assetMimeType),
                    layerData.width,
                    layerData.height,
                    layerData.startPositionTop,
                    layerData.startPositionLeft,
                    layerData.scale ?: 1.0F,
                    layerData.rotate,
                    layerData.opacity ?: 1F,
                    buildEffectList(layerData.effects, layerData.opacity ?: 1F, sizeInfo),
                    buildKeyFrame(layerData, layerData.keyFrames, sizeInfo),
                    createTriggerInfo(layerData),
                    sizeInfo
                )
            )
        }

        return layerList
    }

    /**
     * Returns the spacer row from `createTopPage` first and then one row per page, in page order.
     * `create` is called once per row, so each row gets its own presenter.
     */
    private fun buildViewModel(
        dataModel: EffectModel,
        blurBitmap: Drawable?,
        eventListener: EffectEvents?,
        create: () -> ImagePresenter
    ): List<ToonItemModel> {

        val list = ArrayList<ToonItemModel>()
        list.add(createTopPage(dataModel, create))

        // These carry sound-run state across iterations. `prevSound` is the previous page's sound
        // object, so changing its status here changes a row that has already been built.
        var prevSoundCount = 0
        var prevSound: BackgroundSoundInfo? = null

        dataModel.pageList?.forEach pageClause@{ pageData ->

            val pageWidth = pageData.width.toInt()
            val pageHeight = pageData.height.toInt()
            val backgroundInfo = createBackgroundInfo(pageData.background, dataModel)

            // A run of pages with the same background sound: the first starts it, the last ends it,
            // the ones in between keep it playing.
            backgroundInfo.sound?.let {
                // A URI that differs from the previous page's, including when the previous page
                // had no sound, starts a new run. Otherwise the page is marked END for now, and a
                // later matching page may turn it into PLAY.
                if (prevSound?.sound?.uri != it.sound?.uri) {
                    it.status = BackgroundSoundStatus.START
                    prevSoundCount = 1

                } else if (prevSound?.sound?.uri == it.sound?.uri) {

                    it.status = BackgroundSoundStatus.END
                    prevSoundCount += 1
                }

                // Worked run of three pages with one URI: P1 START with count 1, P2 END with count
                // 2, P3 END with count 3, which flips P2 to PLAY. The result is START, PLAY, END.
                // A run of two stays START, END.
                if (prevSoundCount > 2) {
                    prevSound?.status = BackgroundSoundStatus.PLAY
                }
            }
            // This is set even when the page has no sound, so a silent page breaks the run and the
            // next sound page starts a new one.
            prevSound = backgroundInfo.sound

            // The page width comes from the model, not from this page, so every page shares the
            // same scale basis.
            val sizeInfo = CutSizeInfo(scale = defaultScale, pageWidth = dataModel.pageWidth)

            val viewPage = Page(
                pageData.id,
                pageWidth,
                pageHeight,
                buildLayerList(pageData.layerList, sizeInfo),
                backgroundInfo,
                sizeInfo
            )

            // Passed as a percentage here, defaulting to 100. A new ColorDrawable is made for
            // every page.
            val backgroundPercentOfVertical = dataModel.renderLine?.percentOfVertical ?: 100F
            val backgroundColor = dataModel.backgroundColor?.color?.let {
                ColorDrawable(it)
            }

            val baseInfo = EffectBaseInfo(backgroundPercentOfVertical,
                BackgroundImage(backgroundColor, blurBitmap),
                eventListener)

            // Every page row starts in LOAD_SUCCESS with FIT_CENTER and is sized to the page's own
            // width and height, truncated to Int.
            list.add(
                ToonItemModel(
                    ImageDataModel(
                        dataModel = viewPage,
                        baseInfo = baseInfo,
                        reloadBtnInfo = ReloadBtnInfo(reloadBtnState = ReloadBtnState.LOAD_SUCCESS),
                        imageCutSetting = ImageCutSetting(scaleType = ImageView.ScaleType.FIT_CENTER),
                        imgSaverBackgroundColor = 16777216,
                        size = Size(pageWidth, pageHeight)
                    ), create()
                )
            )
        }
        return list
    }

    /**
     * With no page background, the result holds null plus the model-wide color. Otherwise the page
     * color wins over the model color, and a sound is added only if its asset resolves.
     */
    private fun createBackgroundInfo(backgroundData: Background?, dataModel: EffectModel): BackgroundInfo {

        return backgroundData?.let {

            val backgroundInfo = BackgroundInfo()
            val backgroundColor = (backgroundData.color?.color ?: dataModel.backgroundColor?.color)?.run {
                ColorDrawable(this)
            }
            backgroundInfo.image = backgroundColor

            backgroundInfo.sound = backgroundData.sound?.run {

                // The sound map is looked up twice, once to check the asset and once to build the
                // URI.
                if (this.asset.isNotEmpty() && getAssetSoundPath(this.asset) != null) {

                    val bgSound =
                        SoundInfo(
                            Uri.parse(getAssetSoundPath(this.asset)),
                            this.fadeIn,
                            this.fadeOut,
                            this.loop,
                            this.duration,
                            isBackground = true
                        )

                    // START is only a starting value; `buildViewModel` rewrites the status based
                    // on neighbouring pages.
                    BackgroundSoundInfo(bgSound, BackgroundSoundStatus.START)
                } else {
                    null
                }
            }
            backgroundInfo
        } ?: BackgroundInfo(
            null,
            dataModel.backgroundColor?.color?.let { ColorDrawable(it) }
        )
    }

    private fun createBlinkEffect(data: EffectData, alpha: Float): Effect {

        // Passes half of the entry's duration. For example, 1000 becomes 500 (assuming an integer
        // duration).
        return BlinkEffect(data.startFrame, data.loopCount, data.duration / 2, alpha)
    }

    private fun createFloatEffect(data: EffectData, sizeInfo: CutSizeInfo): Effect {
        return FloatEffect(data.startFrame, data.move, data.duration, sizeInfo)
    }

    private fun createShakeEffect(data: EffectData, sizeInfo: CutSizeInfo): Effect {
        return ShakeEffect(data.startFrame, data.loopCount, data.duration, data.direction, data.strength, sizeInfo)
    }

    /**
     * Returns null when the entry has no asset or the asset is not in the sound map, and
     * `buildEffectList` then drops it.
     */
    private fun createSoundEffect(data: EffectData): Effect? {

        val path = data.asset?.let { getAssetSoundPath(it) }
        path?.let {
            return SoundEffect(data.startFrame, it)
        } ?: run {
            return null
        }
    }


    private fun createSpinEffect(data: EffectData): Effect {
        return SpinEffect(data.startFrame, data.loopCount, data.duration, data.direction)
    }

    private fun createSpriteEffect(data: EffectData, sizeInfo: CutSizeInfo): Effect {
        // The frame list is filled in after construction from `collections`, keeping only names
        // found in the image map and in their original order.
        val spriteEffect = SpriteEffect(
            startFrame = data.startFrame,
            loopCount = data.loopCount,
            intervalTime = data.intervalTime,
            spriteWidth = data.width,
            spriteHeight = data.height,
            imageWidth = data.imgWidth,
            imageHeight = data.imgHeight,
            offsetTop = data.top,
            offsetLeft = data.left,
            sizeInfo = sizeInfo
        )

        val imgList = ArrayList<String>()

        data.collections?.forEach {
            // Drops everything up to and including the first "/". When there is no "/", indexOf
            // gives -1, so the whole string is kept. The lookup then uses only the last segment,
            // so "a/b/c.png" resolves as "c.png".
            val indexOfStartPathMark = it.indexOf("/") + 1
            val fileWithExt = it.substring(indexOfStartPathMark)
            val path = getAssetImagePath(fileWithExt)
            path?.let {
                imgList.add(it)
            }
        }

        spriteEffect.collection = imgList

        return spriteEffect
    }

    /**
     * Builds a spacer row with no layers, no page id and a scale of 1. It is as wide as the view
     * and as tall as half the view height times the render-line fraction.
     */
    private fun createTopPage(dataModel: EffectModel, create: () -> ImagePresenter): ToonItemModel {

        // Converted to a fraction here, where `buildViewModel` passes a percentage. For example,
        // 50 becomes 0.5.
        val backgroundPercentOfVertical = (dataModel.renderLine?.percentOfVertical ?: 100F) / 100F
        // Worked example: viewHeight 2000 at the default 100% gives floor(2000 × 0.5 × 1.0) =
        // 1000; at 50% it gives 500.
        val topMargin = Math.floor(viewHeight * 0.5 * backgroundPercentOfVertical).toInt()

        return ToonItemModel(
            itemInfo = ImageDataModel(
                dataModel = Page(
                    id = null,
                    width = viewWidth,
                    height = topMargin,
                    layerList = null,
                    null,
                    CutSizeInfo(1F, viewWidth)
                ),
                baseInfo = EffectBaseInfo(backgroundPercentOfVertical,
                    BackgroundImage(
                        ColorDrawable(dataModel.backgroundColor?.color ?: 16777215),
                        bitmap = null
                    ),
                    eventListener = null),
                reloadBtnInfo = ReloadBtnInfo(reloadBtnState = ReloadBtnState.LOAD_SUCCESS),
                imageCutSetting = ImageCutSetting(scaleType = ImageView.ScaleType.FIT_CENTER),
                imgSaverBackgroundColor = 16777216,
                size = Size(width = viewWidth, height = topMargin)
            ), presenter = create())
    }

    /**
     * Only TRIGGER layers that have a return page name get a TriggerInfo, built with the layer id,
     * that page name and 0. All other layers get null.
     */
    private fun createTriggerInfo(layer: Layer): TriggerInfo? {

        var triggerInfo: TriggerInfo? = null

        if (layer.type == ResourceType.TRIGGER) {
            layer.returnPosition?.pageName?.let { pageName ->
                triggerInfo = TriggerInfo(layer.id, pageName, 0)

            }
        }

        return triggerInfo
    }

    private fun createVibrationEffect(data: EffectData): Effect {
        return VibrationEffect(data.startFrame, data.duration)
    }

    /**
     * Returns the first element for which `condition` is non-null, or null if there is none or the
     * list is empty. The `index == lastIndex` branch returns that same null on the last element.
     */
    private fun findNextKeyFrameData(list: List<KeyFrameData>, condition: (KeyFrameData) -> KeyFrameData?): KeyFrameData? {

        val lastIndex = list.size - 1

        for (index in 0..lastIndex) {

            val nextKeyFrame = condition(list[index])

            if (nextKeyFrame != null) {
                return nextKeyFrame
            } else if (index == lastIndex) {
                return nextKeyFrame
            }
        }

        return null
    }

    /**
     * Looks up only the text after the last "/". A string with no "/" is used whole. Reads
     * `dataModel`, so it needs `parse` to have run.
     */
    private fun getAssetImagePath(src: String): String? {
        val filenames = src.split("/")
        return dataModel.assetInfo.imageMap.get(filenames[filenames.size - 1])
    }

    /**
     * Uses the same last-segment rule as the image lookup, but on the sound map.
     */
    private fun getAssetSoundPath(src: String): String? {
        val filenames = src.split("/")
        return dataModel.assetInfo.soundMap.get(filenames[filenames.size - 1])
    }

    // When no keyframe pair of this kind was built, animate from the layer's start state to the first keyframe that has the value.
    private fun needToCreateKeyFrame(
        map: HashMap<Class<KeyFrame>, ArrayList<KeyFrame>>,
        frame: KeyFrame,
        list: List<KeyFrameData>,
        condition: (KeyFrameData) -> KeyFrameData?,
        create: (KeyFrameData, KeyFrameData, CutSizeInfo) -> KeyFrame,
        layer: Layer,
        sizeInfo: CutSizeInfo
    ) {
        // `frame` is a throwaway instance used only for its runtime class as the map key. A
        // missing list and an empty list are treated alike.
        if ((map.get(frame.javaClass)?.size ?: 0) <= 0) {

            // If no keyframe sets this property, nothing is added. Otherwise the segment runs from
            // a keyframe built from the layer's start values, with zeros in the other slots, to
            // the first keyframe that sets the property.
            findNextKeyFrameData(list, condition)?.let { nextKeyFrameData ->

                val dummyKeyFrameData = KeyFrameData(
                    layer.startPositionLeft,
                    layer.startPositionTop,
                    layer.scale,
                    layer.opacity,
                    layer.rotate,
                    0F,
                    0F,
                    layer.width,
                    layer.height,
                    0F
                )

                addKeyFrame(map, create(dummyKeyFrameData, nextKeyFrameData, sizeInfo))
            }
        }
    }

    /**
     * This is the entry point: it parses the JSON, then builds the rows. `blurBitmap` and
     * `eventListener` go only to the page rows, not to the spacer row.
     */
    fun parse(
        jsonData: String,
        resourceInfo: ResourceInfo,
        blurBitmap: Drawable?,
        eventListener: EffectEvents?,
    ): List<ToonItemModel> {

        dataModel = EffectParser.parse(jsonData, resourceInfo)
        // Worked example: viewWidth 1080 with pageWidth 720 gives 1.5. A zero page width makes the
        // float division produce an infinite or NaN scale.
        defaultScale = viewWidth.toFloat() / dataModel.pageWidth

        // The lambda makes a new ImagePresenter on each call, so no two rows share one.
        return buildViewModel(dataModel, blurBitmap, eventListener) {
            ImagePresenter()
        }
    }
}
