/*
 * Adapts the vertical episode viewer to translated episodes and uses the activity's
 * FanTranslateViewerViewModel as its viewer view model. When content is ready, onContentReady
 * binds a fragment-scoped LikeItViewModel that feeds like state to the adapter, and shows a
 * tappable empty view while the translation is incomplete. It fades in a translation caution only
 * if setTranslateCautionEnabled(true) was called first and the episode is complete, and hideMenu
 * fades that caution out again. setupBottomMenus binds a comment button, and every later onResume
 * resumes its handler.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.widget.AnimationListenerAdapter
import com.naver.linewebtoon.common.widget.HighlightTextView
import com.naver.linewebtoon.databinding.CommentButtonBinding
import com.naver.linewebtoon.episode.viewer.comment.CommentHandler
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.model.UserReaction
import com.naver.linewebtoon.episode.viewer.viewmodel.FanTranslateViewerViewModel
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.likeit.model.LikeIt
import com.naver.linewebtoon.translatelike.LikeItUiEventHandler
import com.naver.linewebtoon.translatelike.viewmodel.LikeItViewModel
import com.tidee.ironservice.R
import java.util.EnumSet

class TranslateVerticalViewerFragment : VerticalViewerFragment() {
    /**
     * Scoped to the host activity, so the activity and its other fragments share this same
     * instance.
     */
    private val fanTranslateViewModel: FanTranslateViewerViewModel by activityViewModels()
    override val viewerViewModel: ViewerViewModel get() = fanTranslateViewModel
    override fun getBottomMenuViewId() = R.id.fan_trans_viewer_bottom_menus_stub

    private var emptyView: View? = null

    private var translateCautionEnabled = false
    private var translateCautionView: HighlightTextView? = null

    private var commentButton: CommentButtonBinding? = null

    override val userReactions: EnumSet<UserReaction> = EnumSet.of(
        UserReaction.SUBSCRIBE,
        UserReaction.REPORT,
    )

    override fun setupBottomMenus(bottomMenus: ViewGroup, episode: EpisodeViewerData) {
        super.setupBottomMenus(bottomMenus, episode)
        // The button is optional: when the bottom menu layout lacks it, commentButton stays null
        // and onResume skips it.
        bottomMenus.findViewById<View>(R.id.fan_trans_viewer_comment_button)?.let { view ->
            val holder = CommentButtonBinding.bind(view)
            val commentHandler = CommentHandler(episode, TitleType.TRANSLATE)
            holder.viewModel = commentHandler
            holder.visible = true
            commentButton = holder
        }
    }

    override fun onResume() {
        super.onResume()
        // Null until setupBottomMenus has found the button, so resumes before that do nothing
        // here.
        commentButton?.viewModel?.resume()
    }

    override fun onContentReady(episode: EpisodeViewerData) {
        super.onContentReady(episode)

        bindLikeViewModel(episode)

        // A ViewStub inflates only once and then leaves the layout, so the inflated view is cached
        // and later calls reuse it instead of looking for the stub again.
        if (emptyView == null) {
            val stub = view?.findViewById<ViewStub>(R.id.fan_trans_viewer_empty_stub)
            emptyView = stub?.inflate()
        }
        // The empty view shows only for an incomplete translation; tapping it toggles the menus.
        emptyView?.let {
            it.setOnClickListener { toggleMenu() }
            it.isVisible = !episode.isTranslateCompleted
        }
        if (!episode.isTranslateCompleted) {
            fanTranslateViewModel.setLoadingState(LoadingState.TERMINATE)
        }

        // The caution needs both the flag from setTranslateCautionEnabled and a completed
        // translation, so the flag must be set before content is ready to affect this episode.
        if (translateCautionEnabled && episode.isTranslateCompleted) showTranslateCaution(
            view,
            episode
        )
    }

    private fun showTranslateCaution(view: View?, episode: EpisodeViewerData) {
        if (translateCautionEnabled) {
            view?.findViewById<View>(R.id.viewer_top_menu_stub)?.apply {
                isVisible = true
            }
            val tv = view?.findViewById<HighlightTextView>(R.id.viewer_top_menus)
            tv?.let {
                tv.text =
                    getString(R.string.veiwer_fan_trans_caution_msg, episode.translateLanguageName)
                tv.setHighlightWords(episode.translateLanguageName)

                // Fades in over 800 ms; fillAfter keeps full opacity after the end, and
                // CautionShowListener makes the view VISIBLE as the fade starts.
                val animation = AlphaAnimation(0f, 1f)
                animation.duration = 800
                animation.fillAfter = true
                animation.setAnimationListener(CautionShowListener(tv))
                tv.startAnimation(animation)
            }
            // Stored even when null; hideMenu fades out a non-null view and skips a null one.
            translateCautionView = tv
        }
    }

    override fun fetchTranslatorsInfo(viewerData: EpisodeViewerData) {
        adapter?.setTranslators(viewerData.translators)
    }

    override fun hideMenu() {
        super.hideMenu()
        translateCautionView?.apply {
            // The fade-out runs only while the caution is visible. CautionHideListener sets GONE
            // when the fade ends.
            if (isVisible) {
                val animation = AlphaAnimation(1f, 0f)
                animation.duration = 800
                animation.fillAfter = true
                animation.setAnimationListener(CautionHideListener(this))
                this.startAnimation(animation)
            }
        }
    }

    /**
     * Subscribe is never shown in this viewer, whatever the menu, translation, drag or order
     * state.
     */
    override fun shouldShowSubscribe(
        isTopMenuVisible: Boolean,
        isTranslateCompleted: Boolean,
        isDragToViewNextEpisodeVisible: Boolean,
        isAscending: Boolean
    ): Boolean = false

    private fun bindLikeViewModel(data: EpisodeViewerData) {
        // The provider is scoped to this fragment, so the factory runs only on the first call;
        // later calls get the same LikeItViewModel, and the new episode reaches it only through
        // load(data).
        ViewModelProvider(this, LikeViewModelFactory(data)).get(LikeItViewModel::class.java).apply {
            // Observers are tied to the view lifecycle and are removed when the fragment's view is
            // destroyed; events are handled only while an activity is attached.
            uiEvent.observe(viewLifecycleOwner, EventObserver { event ->
                activity?.let { LikeItUiEventHandler.handleUiEvent(event, this, it) }
            })
            parametersEvent.observe(viewLifecycleOwner, EventObserver { parameters ->
                activity?.let { LikeItUiEventHandler.handleParameters(it, parameters) }
            })
            likeIt.observe(viewLifecycleOwner, Observer<LikeIt> {
                adapter?.setLikeIt(it)
            })

            // The adapter's like-it click calls reload on this view model.
            adapter?.translateLikeItListener = ReloadClickListener(this)
            load(data)
        }
    }

    fun setTranslateCautionEnabled(enabled: Boolean) {
        translateCautionEnabled = enabled
    }

    class LikeViewModelFactory constructor(private val data: EpisodeViewerData) :
        ViewModelProvider.Factory {

        /**
         * Returns a LikeItViewModel for any requested class; the unchecked cast holds because
         * bindLikeViewModel asks only for LikeItViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            LikeItViewModel(data) as T
    }

    class ReloadClickListener constructor(private val viewModel: LikeItViewModel) : View.OnClickListener {
        override fun onClick(v: View?) {
            viewModel.reload()
        }
    }

    /**
     * Makes the caution visible when the fade-in starts, since an earlier hide may have left it
     * GONE.
     */
    class CautionShowListener constructor(private val view: HighlightTextView) :
        AnimationListenerAdapter() {
        override fun onAnimationStart(animation: Animation) {
            view.visibility = View.VISIBLE
        }
    }

    class CautionHideListener constructor(private val view: HighlightTextView) :
        AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.GONE
        }
    }
}
