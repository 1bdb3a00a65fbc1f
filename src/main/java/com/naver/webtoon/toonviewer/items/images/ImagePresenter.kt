/*
 * Binds each effect page item to a FrameLayout that holds one EffectLayer per layer over a
 * background drawable. bindPage rebuilds the views, starts the layer image loads that drive the
 * shared reload state, and runs a first progress pass. Each scroll then recomputes progress from
 * the holder's position against the render line, passes it to the layers and tells
 * BackgroundSoundPlayHelper when the page shows or has scrolled away above. Attach, detach and
 * recycle resume, pause or release the layers.
 */
package com.naver.webtoon.toonviewer.items.images

import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.naver.webtoon.toonviewer.ToonPresenter
import com.naver.webtoon.toonviewer.ToonSetting
import com.naver.webtoon.toonviewer.ToonViewHolder
import com.naver.webtoon.toonviewer.items.effect.effects.BackgroundSoundPlayHelper
import com.naver.webtoon.toonviewer.items.effect.model.data.ResourceType
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer
import com.naver.webtoon.toonviewer.model.ContentsInfo
import com.naver.webtoon.toonviewer.resource.ResourcePriority
import com.naver.webtoon.toonviewer.resource.image.ImageInfo
import com.naver.webtoon.toonviewer.widget.ReloadBtnState

/**
 * Shows one effect page: its background and a view per layer. The page progress (0 to 100) is
 * where the render line crosses the page, and every scroll passes it to the layers.
 */
class ImagePresenter : ToonPresenter<ImagePresenter.ImageViewHolder, ImageDataModel>() {

    /**
     * The container is full width, and bindPage sets its height per page, so WRAP_CONTENT here is
     * only a starting value.
     */
    override fun createViewHolder(parent: ViewGroup, toonView: RecyclerView?): ImageViewHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Layers placed past the page edge are cut at the page bounds.
        container.clipChildren = true
        return ImageViewHolder(container)
    }

    override fun onBind(viewHolder: ImageViewHolder, data: ImageDataModel, toonView: RecyclerView?) {
        viewHolder.bindPage(data, toonView)
    }

    class ImageViewHolder(private val container: FrameLayout) : ToonViewHolder<ImageDataModel>(container) {

        /**
         * Views created by the last bind; they must be released and removed before the holder
         * binds another page.
         */
        private val layers = ArrayList<EffectLayer>()
        /**
         * Int.MIN_VALUE marks no earlier position, so the first pass after a bind never counts as
         * the page leaving upward.
         */
        private var lastTop = Int.MIN_VALUE

        fun bindPage(data: ImageDataModel, toonView: RecyclerView?) {
            // Clearing first keeps the layers of a recycled page from staying in the container or
            // keeping their effects running.
            releaseLayers()
            val page = data.dataModel
            val scale = page.sizeInfo.scale
            // Example: a page 1000 units high at scale 0.72 gets a container 720 pixels high.
            container.layoutParams = container.layoutParams.apply {
                height = (page.height * scale).toInt()
            }
            // The page color replaces the document color; the blurred bitmap is drawn over it.
            val backgrounds = listOfNotNull(
                page.backgroundInfo?.image ?: data.baseInfo.backgroundImage.color,
                data.baseInfo.backgroundImage.bitmap
            )
            // With no source the background is cleared and a single one is used as it is; only two
            // need a LayerDrawable.
            container.background = when (backgrounds.size) {
                0 -> null
                1 -> backgrounds[0]
                else -> LayerDrawable(backgrounds.toTypedArray())
            }
            // Each bind starts as LOADING; the image callbacks below move it to success or
            // failure.
            data.reloadBtnInfo.reloadBtnState = ReloadBtnState.LOADING
            page.layerList?.forEach { layer ->
                val effectLayer = EffectLayer(container.context, layer)
                // Each layer gets its pixel size from layerWidth and layerHeight; its position
                // comes from the x and y that EffectLayer sets itself.
                container.addView(effectLayer, FrameLayout.LayoutParams(effectLayer.layerWidth, effectLayer.layerHeight))
                // Only TRIGGER layers that carry trigger info get a click handler, and the tap
                // goes to the document's event listener if there is one.
                if (layer.type == ResourceType.TRIGGER) {
                    layer.triggerInfo?.let { trigger ->
                        effectLayer.setOnClickListener { data.baseInfo.eventListener?.onTrigger(trigger) }
                    }
                }
                loadLayerImage(data, effectLayer)
                // init runs once per EffectLayer because of its guard, and a new EffectLayer is
                // made on every bind, so each bind sets up keyframes and effects again.
                effectLayer.init(loader, BackgroundSoundPlayHelper.toonSetting)
                layers.add(effectLayer)
            }
            container.setOnClickListener {
                // A failed page loads its images again on tap.
                if (data.reloadBtnInfo.reloadBtnState == ReloadBtnState.LOAD_FAIL) {
                    data.reloadBtnInfo.reloadBtnState = ReloadBtnState.LOADING
                    layers.forEach { loadLayerImage(data, it) }
                }
            }
            // A first pass places the layers at the current scroll position; dy 0 counts as
            // forward, and a page not yet laid out has height 0, so the pass does nothing.
            toonView?.let { updateProgress(it, 0) }
        }

        private fun loadLayerImage(data: ImageDataModel, effectLayer: EffectLayer) {
            // Layers without an asset path, or a presenter without an image loader, load nothing
            // and leave the state unchanged.
            val path = effectLayer.layer.assetPath ?: return
            val imageLoader = loader?.imageLoader ?: return
            imageLoader.load(
                ImageInfo(Uri.parse(path)),
                ContentsInfo(data.type, data.typeIndex),
                { drawable, _ ->
                    effectLayer.setImageDrawable(drawable)
                    // One failed image keeps the page in LOAD_FAIL even when other layers load
                    // later.
                    if (data.reloadBtnInfo.reloadBtnState != ReloadBtnState.LOAD_FAIL) {
                        data.reloadBtnInfo.reloadBtnState = ReloadBtnState.LOAD_SUCCESS
                    }
                },
                { error, _ ->
                    data.reloadBtnInfo.reloadBtnState = ReloadBtnState.LOAD_FAIL
                    ToonSetting.logger.w("effect layer image failed : $path", error)
                },
                ResourcePriority.HIGH
            )
        }

        /**
         * Progress is 0 while the page is below the render line and 100 once the line has passed
         * its bottom.
         */
        private fun updateProgress(view: RecyclerView, dy: Int) {
            val data = toonData ?: return
            val height = itemView.height
            if (height <= 0) return
            // Example: a list 2000 pixels high with the line at 50 percent puts lineY at 1000; a
            // page 800 pixels high with its top at 600 gets (1000 - 600) / 800 * 100 = 50.
            val lineY = view.height * (data.baseInfo.backgroundPercentOfVertical / 100f)
            val progress = ((lineY - itemView.top) / height * 100f).coerceIn(0f, 100f)
            // A negative dy, scrolling back, is passed as reverse; EffectLayer skips a progress
            // value it has already applied.
            layers.forEach { it.update(progress, dy < 0) }
            val sound = data.dataModel.backgroundInfo?.sound
            // Sound is asked for while the line is inside or past the page and the page bottom is
            // still below the list top.
            if (progress > 0f && itemView.bottom > 0) {
                BackgroundSoundPlayHelper.onPageShown(itemView.context, sound, loader)
            }
            // The page counts as hidden only when it is wholly above the list and has moved up
            // since the last pass.
            if (itemView.bottom <= 0 && lastTop > itemView.top) {
                BackgroundSoundPlayHelper.onPageHidden(sound, true)
            }
            lastTop = itemView.top
        }

        override fun onScrolled(dx: Int, dy: Int, view: RecyclerView) {
            updateProgress(view, dy)
        }

        /**
         * A selected page jumps to full progress and starts its sound without waiting for a
         * scroll.
         */
        override fun onSelectedPage(view: RecyclerView) {
            layers.forEach { it.update(100f, false) }
            BackgroundSoundPlayHelper.onPageShown(itemView.context, toonData?.dataModel?.backgroundInfo?.sound, loader)
        }

        /**
         * An unselected page returns its layers to zero progress, as if scrolled back.
         */
        override fun onUnselectedPage(view: RecyclerView) {
            layers.forEach { it.update(0f, true) }
        }

        override fun onViewAttachedToWindow(view: RecyclerView?) {
            super.onViewAttachedToWindow(view)
            // Effects paused on detach resume from their last progress, and then the current
            // position is applied.
            layers.forEach { it.resume() }
            view?.let { updateProgress(it, 0) }
        }

        override fun onViewDetachedFromWindow(view: RecyclerView?) {
            super.onViewDetachedFromWindow(view)
            layers.forEach { it.pause() }
        }

        override fun onViewRecycled(view: RecyclerView?) {
            super.onViewRecycled(view)
            releaseLayers()
        }

        private fun releaseLayers() {
            layers.forEach {
                it.release()
                container.removeView(it)
            }
            layers.clear()
            // Resetting lastTop keeps the next page from comparing against this page's position.
            lastTop = Int.MIN_VALUE
        }
    }
}
