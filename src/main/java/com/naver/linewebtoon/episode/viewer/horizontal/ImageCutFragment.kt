/*
 * Shows one cut image with a centred progress bar over it. The image info is looked up in the
 * parent cut viewer by the "episodeNo" and "index" arguments and then loaded through Glide. The
 * request listener hides the bar and either keeps the drawable or sets loadFailed. That flag
 * decides whether a tap or a page selection starts the load again instead of toggling the menu.
 * The view references are dropped in onDestroyView, so loadImage does nothing while there is no
 * view.
 */
package com.naver.linewebtoon.episode.viewer.horizontal

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.glide.GlideImageLoader

/**
 * One image cut of the cut viewer. Arguments: "episodeNo" and "index" locate the image in the
 * parent viewer's data. A tap toggles the viewer menu; a failed image loads again when tapped or
 * selected.
 */
class ImageCutFragment : Fragment() {

    /**
     * The loaded image, for sharing the current cut; null until it is loaded.
     */
    var cutDrawable: Drawable? = null
        private set

    private var imageView: ImageView? = null
    private var progress: ProgressBar? = null
    /**
     * Set by the Glide listener when a load fails and reset when a new load starts; while it is
     * true, a tap reloads instead of opening the menu.
     */
    private var loadFailed = false

    private val cutViewer: CutViewerFragment?
        get() = parentFragment as? CutViewerFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = FrameLayout(context)
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
        }
        layout.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val bar = ProgressBar(context)
        layout.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        layout.setOnClickListener {
            if (loadFailed) loadImage() else cutViewer?.toggleMenu()
        }
        imageView = image
        progress = bar
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadImage()
    }

    private fun loadImage() {
        // With no view, no arguments or no image info from the parent viewer, nothing is loaded,
        // and the flag and progress bar stay as they were.
        val image = imageView ?: return
        val args = arguments ?: return
        val imageInfo = cutViewer?.getImageInfo(args.getInt("episodeNo"), args.getInt("index")) ?: return
        // Reset before the request, so a tap during a retry toggles the menu rather than starting
        // yet another load.
        loadFailed = false
        progress?.visibility = View.VISIBLE
        GlideImageLoader.load(GlideApp.with(this), imageInfo)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    loadFailed = true
                    progress?.visibility = View.GONE
                    // Returning false leaves Glide to update the target as it normally does after
                    // a failure.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    cutDrawable = resource
                    progress?.visibility = View.GONE
                    return false
                }
            })
            .into(image)
    }

    fun onSelected() {
        // Only a failed load is retried; a loaded or still-loading image is left alone.
        if (loadFailed) {
            loadImage()
        }
    }

    fun onUnselected() {
        // Hides the bar when the page is left, even if a load is still running; the listener still
        // records the outcome when the load ends.
        progress?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With these cleared, later loadImage calls and late listener callbacks leave the
        // destroyed views alone.
        imageView = null
        progress = null
    }
}
