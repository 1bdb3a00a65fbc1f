/*
 * Shows an episode's cuts as a three-column grid of square thumbnails on a black background,
 * scrolled to the "selectCut" position when it opens. The adapter reads the image list from the
 * "viewerData" argument. Each cell is dimmed unless it is the selected cut, and it carries a
 * comment count label only when counts were given and the preview is not in local mode. A tap
 * passes the episode number and the cell position to the parent cut viewer's scrollToCut. Counts
 * can arrive at any time: setCommentCounts stores them and redraws the grid if it is showing.
 */
package com.naver.linewebtoon.episode.viewer.horizontal

import android.graphics.Color
import android.os.Bundle
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.ImageInfo

/**
 * All cuts of an episode as thumbnails. Arguments: "viewerData", "selectCut" (the cut shown when it
 * opened) and "localMode". Tapping a cut moves the cut viewer there and closes the preview. With
 * comment counts given, each cut shows its count.
 */
class PreviewFragment : Fragment() {

    private var cutCounts: SparseIntArray? = null
    private var totalCount = 0
    private var adapter: CutAdapter? = null

    private val cutViewer: CutViewerFragment?
        get() = parentFragment as? CutViewerFragment

    fun setCommentCounts(cutCounts: SparseIntArray, total: Int) {
        this.cutCounts = cutCounts
        this.totalCount = total
        // Before the view exists the adapter is null, so the counts are only stored and are used
        // when the cells are first bound.
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewerData = arguments?.getParcelable<EpisodeViewerData>("viewerData")
        val recyclerView = RecyclerView(inflater.context).apply {
            setBackgroundColor(Color.BLACK)
            layoutManager = GridLayoutManager(inflater.context, SPAN_COUNT)
        }
        val cutAdapter = CutAdapter(viewerData)
        recyclerView.adapter = cutAdapter
        adapter = cutAdapter
        val selectCut = arguments?.getInt("selectCut") ?: 0
        // Clamped into the list: with 10 cuts, a selectCut of 15 scrolls to position 9; with no
        // cuts the range is 0 to 0, so it scrolls to 0.
        recyclerView.scrollToPosition(selectCut.coerceIn(0, (cutAdapter.itemCount - 1).coerceAtLeast(0)))
        return recyclerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    private inner class CutAdapter(private val viewerData: EpisodeViewerData?) : RecyclerView.Adapter<CutHolder>() {

        private val images: List<ImageInfo> = viewerData?.imageInfoList.orEmpty()

        override fun getItemCount(): Int = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CutHolder {
            // Each cell is as tall as a column is wide, so a 1080 px wide grid gives 360 px
            // squares. Before the parent is laid out its width is 0, and the cell wraps its
            // content instead.
            val size = parent.width / SPAN_COUNT
            val layout = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            layout.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val label = TextView(parent.context).apply {
                setTextColor(Color.WHITE)
                setBackgroundColor(0x80000000.toInt())
            }
            layout.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
            return CutHolder(layout, image, label)
        }

        override fun onBindViewHolder(holder: CutHolder, position: Int) {
            val imageInfo = images[position]
            GlideImageLoader.load(GlideApp.with(this@PreviewFragment), imageInfo).into(holder.image)
            // Without arguments the selected position is -1, which no position matches, so every
            // cell is dimmed to 0.7.
            val selected = position == (arguments?.getInt("selectCut") ?: -1)
            holder.itemView.alpha = if (selected) 1f else 0.7f
            // -1 marks a cut with no known count and hides the label; a real count of 0 is still
            // shown.
            val count = cutCounts?.get(imageInfo.cutId, -1) ?: -1
            val localMode = arguments?.getBoolean("localMode") == true
            holder.label.visibility = if (count >= 0 && !localMode) View.VISIBLE else View.GONE
            holder.label.text = count.toString()
            holder.itemView.setOnClickListener {
                // A cell whose adapter has no viewer data ignores taps.
                val episodeNo = viewerData?.episodeNo ?: return@setOnClickListener
                cutViewer?.scrollToCut(episodeNo, position)
            }
        }
    }

    private class CutHolder(view: View, val image: ImageView, val label: TextView) : RecyclerView.ViewHolder(view)

    companion object {
        private const val SPAN_COUNT = 3
    }
}
