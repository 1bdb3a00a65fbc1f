/*
 * Builds the last page of an episode in the cut viewer in code, with no layout file: a vertical
 * layout whose comment area takes the free height, and below it a next-episode button that exists
 * only when the parent cut viewer's data for the episode names a next episode. The comment list
 * can arrive before or after the view exists. setCommentList always stores it, and onViewCreated
 * shows the stored list or asks the parent viewer for one, so the comments appear in either order.
 * Taps on the page outside the button toggle the viewer menu.
 */
package com.naver.linewebtoon.episode.viewer.horizontal

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.naver.linewebtoon.comment.model.CommentList
import com.naver.linewebtoon.comment.model.CommentUtils
import com.tidee.ironservice.R

/**
 * Last page of an episode in the cut viewer: its best comments and the way on to the next episode.
 * Arguments: "episodeNo", "localMode" (no comments offline) and "salesProduct" (the episode is
 * sold).
 */
class CommentCutFragment : Fragment() {

    /**
     * Outlives the view, so a list set while no view exists is shown when the next view is
     * created.
     */
    private var commentList: CommentList? = null
    private var commentContainer: LinearLayout? = null

    /**
     * Null when the fragment is not hosted by a CutViewerFragment; every call made through it is
     * then skipped.
     */
    private val cutViewer: CutViewerFragment?
        get() = parentFragment as? CutViewerFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Twenty density-independent pixels in pixels: at a density of 2.0 the page gets 40 px of
        // padding on each side.
        val padding = (context.resources.displayMetrics.density * 20).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val comments = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // A height of 0 with weight 1 makes the comment area fill whatever height the button below
        // leaves.
        layout.addView(comments, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val episodeNo = arguments?.getInt("episodeNo") ?: 0
        // A missing parent viewer, missing data or a next episode number of 0 or less all give
        // false, and no button is added.
        val hasNext = (cutViewer?.findEpisodeViewerData(episodeNo)?.nextEpisodeNo ?: 0) > 0
        if (hasNext) {
            layout.addView(Button(context).apply {
                setText(R.string.next_episode)
                setOnClickListener { cutViewer?.moveToNextEpisodeCut(true) }
            })
        }
        layout.setOnClickListener { cutViewer?.toggleMenu() }
        commentContainer = comments
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val episodeNo = arguments?.getInt("episodeNo") ?: 0
        (commentList ?: cutViewer?.getCommentList(episodeNo))?.let { setCommentList(it) }
    }

    /**
     * Shows the best comments of the episode; nothing is shown offline.
     */
    fun setCommentList(commentList: CommentList) {
        this.commentList = commentList
        // Before the view exists the list is only stored; onViewCreated shows it later.
        val container = commentContainer ?: return
        container.removeAllViews()
        // The old views are removed before this check, so an offline page ends up with an empty
        // comment area rather than stale comments.
        if (arguments?.getBoolean("localMode") == true) return
        // Shows at most three best comments, each as a bold user name line followed by the comment
        // text in plain form; a null best list adds nothing.
        commentList.bestList?.take(MAX_COMMENTS)?.forEach { comment ->
            container.addView(TextView(container.context).apply {
                text = comment.userName
                setTypeface(typeface, Typeface.BOLD)
            })
            container.addView(TextView(container.context).apply {
                text = CommentUtils.plainText(comment.contents)
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without the container, a list that arrives after the view is gone is only stored.
        commentContainer = null
    }

    companion object {
        private const val MAX_COMMENTS = 3
    }
}
