/*
 * Hosts a webtoon reader: it inflates a layout holding a ToonRecyclerView and a
 * ToonViewerScalableLayout, and routes scrolling, paging and item queries to the recycler view and
 * its ToonAdapter. A single ToonSetting is shared by the recycler view, the scalable layout, each
 * ResourceWrapper and the static BackgroundSoundPlayHelper. The setters below write their flags
 * into that setting. As a lifecycle observer, the view pauses and resumes resource loading and
 * sound on start and stop, and resets sound on destroy or detach. Assigning a loader wraps it with
 * the pause state current at that moment.
 */
package com.naver.webtoon.toonviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.naver.webtoon.toonviewer.items.effect.effects.BackgroundSoundPlayHelper
import com.naver.webtoon.toonviewer.model.ToonData
import com.naver.webtoon.toonviewer.model.ToonItemModel
import com.naver.webtoon.toonviewer.resource.ResourceLoader
import com.naver.webtoon.toonviewer.resource.ResourceWrapper
import com.naver.webtoon.toonviewer.support.controller.player.sound.SoundPlayManager
import com.tidee.ironservice.R

class ToonViewer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Created once and attached to the recycler view in init. Item queries and additions go to it
     * directly, not through the recycler view.
     */
    private val toonAdapter: ToonAdapter = ToonAdapter(context)
    /**
     * Setting the views read, which the setters below update; the recycler view, scalable layout,
     * resource wrappers and sound helper all receive this same instance.
     */
    private val toonSetting = ToonSetting()
    private var resourceWrapper: ResourceWrapper? = null
    /**
     * Tracks the lifecycle pause state so that a wrapper built while stopped starts out paused.
     */
    private var isPause = false

    var debugMode = false
    var clickEvents: ClickEvents? = null
    var loader: ResourceLoader? = null
        set(value) {
            field = value
            // Each assignment builds a new wrapper from the current pause flag and the shared
            // setting, so onStart and onStop only reach the most recently created wrapper.
            resourceWrapper = ResourceWrapper(isPause, toonSetting)
            toonAdapter.setLoader(resourceWrapper!!.create(value))
        }

    var pagetTypeChangeListener: OnPageTypeChangeListener? = null
        set(value) {
            // The listener is handed to the recycler view, which is what reports page changes.
            findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).pageChangeListener = value
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_toonviewer, this, true)
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).setting = toonSetting
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).adapter = toonAdapter

        findViewById<ToonViewerScalableLayout>(R.id.view_toonviewer_scalablelayout).setSetting(toonSetting)
        // The click goes to whatever clickEvents holds at click time, so a caller can assign it
        // after construction.
        findViewById<ToonViewerScalableLayout>(R.id.view_toonviewer_scalablelayout)?.setClickEvents(object :
            ClickEvents {
            override fun onClick() {
                clickEvents?.onClick()
            }
        })

        // Static reference, cleared again in onDestory.
        BackgroundSoundPlayHelper.toonSetting = toonSetting
    }

    private val paint: Paint by lazy {
        Paint().apply {
            // 0xFF0000 as an Int has a zero alpha byte, so the next line sets alpha to 255 to make
            // the stroke opaque red.
            color = 0xFF0000
            alpha = 255
            strokeWidth = 10f
            style = Paint.Style.STROKE
        }
    }

    /**
     * Fraction of the view height where the debug line is drawn; at a height of 1000 px the line
     * sits at y = 750.
     */
    var showRenderLine: Float = 0.75f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebinds every item after a resize, so items are laid out again for the new dimensions.
        refresh()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Drawn after the children, so the debug line appears over the comic content.
        super.dispatchDraw(canvas)
        if (debugMode) {
            val height = height * showRenderLine
            canvas?.drawLine(0f, height, width.toFloat(), height, paint)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching runs the same teardown as ON_DESTROY: sound is reset and the helper's setting
        // is cleared.
        onDestory()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        isPause = false
        // Lets the current wrapper resume loading.
        resourceWrapper?.isPause = isPause
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Marks the wrapper paused, then halts any scroll in progress and pauses sound playback.
        resourceWrapper?.isPause = true
        isPause = true
        // stop current scroll
        stopScroll()
        SoundPlayManager.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        SoundPlayManager.reset()
        BackgroundSoundPlayHelper.toonSetting = null
    }

    /**
     * array 의 index 로 item 을 찾아주는 함수
     */
    fun <T : ToonData> getItem(index: Int): T {
        // The cast to T is unchecked, so if the caller asks for the wrong ToonData subtype, the
        // ClassCastException surfaces where the result is used.
        return toonAdapter.getItem(index) as T
    }

    /**
     * ViewType 과 ViewType 별 array 의 index 를 사용하여 item 을 찾아주는 함수
     */
    fun <T : ToonData> getItem(index: Int, type: Int): T {
        return toonAdapter.getItem(index, type) as T
    }

    fun getItemType(index: Int): Int {
        return toonAdapter.getItemViewType(index)
    }

    /**
     * ViewType 별 item 의 개수
     */
    fun getItemCountOfType(type: Int): Int {
        return toonAdapter.getItemCountOfType(type)
    }

    /**
     * 전체 item 의 개수
     */
    fun getItemCount(): Int {
        return toonAdapter.itemCount
    }

    fun setEdgeEffectFactory(edgeEffectFactory: RecyclerView.EdgeEffectFactory) {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).apply {
            setEdgeEffectFactory(edgeEffectFactory)
        }
    }

    fun addScrollEvent(function: ScrollEvent) {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).apply {
            scrollEvent.add(function)
        }
    }

    fun removeScrollEvent(function: ScrollEvent) {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).apply {
            scrollEvent.remove(function)
        }
    }

    fun getScrollHeight(): Int {
        return findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).run {
            // Removes this view's own vertical padding from the recycler view's scroll height;
            // 5000 with paddings of 20 and 30 gives 4950.
            getScrollHeight() - (this@ToonViewer.paddingTop + this@ToonViewer.paddingBottom)
        }
    }

    fun getRelativeScrollPosition(): Float {
        return findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).getRelativeScrollPosition()
    }

    fun getScrollPosition(): Int {
        return findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).getScrollPosition()
    }

    fun getPagePosition(): Int {
        return findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).getCurrentPage()
    }

    fun setType(type: ToonType) {
        // The shared setting is updated first, then the recycler view switches its scrolling to
        // match the type.
        toonSetting.toonType.value = type
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).updateScrollType(type)
    }

    fun setSoundHeader(header: HashMap<String, String>) {
        toonSetting.sound.apply {
            // Clearing before putAll replaces the headers outright instead of merging them.
            headers.clear()
            headers.putAll(header)
        }
    }

    fun setSoundOn(soundOn: Boolean) {
        toonSetting.soundOn.value = soundOn
        // Sound is reset only when it is turned off; turning it on does not start playback here.
        if (toonSetting.soundOn.value != null && toonSetting.soundOn.value == false) {
            SoundPlayManager.reset()
        }
    }

    fun setVibrator(vibratorOn: Boolean) {
        toonSetting.vibratorOn.value = vibratorOn
    }

    fun useZoomByDoubleTap(use: Boolean) {
        toonSetting.useZoomByDoubleTap.value = use
    }

    fun enableScale(enable: Boolean) {
        toonSetting.enableZoom.value = enable
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).canScrollHorizontally(direction)
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).canScrollVertically(direction)
    }

    override fun scrollBy(x: Int, y: Int) {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).scrollBy(x, y)
    }

    fun smoothScrollBy(x: Int, y: Int) {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).smoothScrollBy(x, y)
    }

    fun scrollToPosition(position: Int) {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).scrollToPosition(position)
    }

    fun smoothScrollToPosition(position: Int) {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).smoothScrollToPosition(position)
    }

    fun stopScroll() {
        // Ends nested scrolling first, then stops the recycler view's own fling or smooth scroll.
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview)?.stopNestedScroll()
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview)?.stopScroll()
    }

    fun refresh() {
        // Goes through the adapter attached to the recycler view, so this does nothing if no
        // adapter is attached.
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview)?.adapter?.notifyDataSetChanged()
    }

    fun addItem(itemList: List<ToonItemModel>) {
        toonAdapter.addItem(itemList)
    }

    fun addItem(item: ToonItemModel) {
        toonAdapter.addItem(item)
    }

    fun addItem(position: Int, item: ToonItemModel) {
        toonAdapter.addItem(position, item)
    }

    fun capture(): Bitmap {
        findViewById<ToonRecyclerView>(R.id.view_toonviewer_recyclerview).apply {
            // Destroying the cache before rebuilding it forces a fresh snapshot. Only the recycler
            // view is captured, without this view's padding area or debug line.
            destroyDrawingCache()
            buildDrawingCache()
            return getDrawingCache()
        }
    }
}
