/*
 * Base viewer fragment for the concrete episode viewers. onCreate reads launch arguments and saved
 * state. The fragment then waits for the view model to deliver episode data; onViewerDataLoaded
 * then inflates the bottom menu stub, wires the like and comment buttons, creates the BGM manager,
 * hands control to the subclass through onContentReady and schedules BGM start. Menu, toolbar and
 * BGM visibility all go through the view model's layer state: showMenu, hideMenu and toggleMenu
 * write it, and the layer observer slides the bottom menus and pauses or resumes BGM.
 * Loading-state changes post a delayed Handler message that hides the menu three seconds later,
 * and local mode turns off like, comment and online behaviour throughout.
 */
package com.naver.linewebtoon.episode.viewer

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.base.RxBaseFragment
import com.naver.linewebtoon.comment.model.CommentList
import com.naver.linewebtoon.comment.model.TemplateType
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.CommentApi
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.preference.GenreStatHelper
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.util.LottieAnimationHelper
import com.naver.linewebtoon.common.widget.AnimationListenerAdapter
import com.naver.linewebtoon.databinding.BgmControllerBinding
import com.naver.linewebtoon.databinding.CommentButtonBinding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.databinding.LikeButtonBinding
import com.naver.linewebtoon.episode.list.subscription.SubscriptionManager
import com.naver.linewebtoon.episode.viewer.bgm.BgmButtonController
import com.naver.linewebtoon.episode.viewer.bgm.BgmViewModel
import com.naver.linewebtoon.episode.viewer.bgm.MultiBgmManager
import com.naver.linewebtoon.episode.viewer.comment.CommentHandler
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.episode.viewer.model.RecommendTitles
import com.naver.linewebtoon.episode.viewer.model.UserActionInfo
import com.naver.linewebtoon.episode.viewer.model.UserReaction
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.like.LikeItUiEventHandler
import com.naver.linewebtoon.like.viewmodel.ChallengeLikeItViewModel
import com.naver.linewebtoon.like.viewmodel.LikeItViewModel
import com.naver.linewebtoon.like.viewmodel.StandardLikeItViewModel
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.promote.PromotionManager
import com.naver.linewebtoon.title.TitleStatus
import com.naver.linewebtoon.title.challenge.model.PatreonPledgeInfo
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.EnumSet
import java.util.concurrent.TimeUnit

 /**
  * Subclasses supply the viewer type, view model, stub and BGM view ids, and the content-ready and
  * best-comment callbacks; the ViewerCommentListener members here are mostly defaults.
  */
 abstract class ViewerFragment: RxBaseFragment(), ViewerCommentListener {
    /**
     * Set from the arguments in onCreate or from restoreState. When true, like and comment buttons
     * stay hidden and get no view models.
     */
    private var localMode = false
    protected var titleType = TitleType.WEBTOON
        private set
    private var titleContentLanguage: String? = null
    protected var viewerPreferences: SharedPreferences? = null
        private set
    protected var recommendTitles: Array<RecommendTitles>? = null
        private set
    /**
     * Falls back to 0 until the view model holds viewer data, so reads recorded before loading use
     * episode 0.
     */
    protected val episodeNo: Int
        get() = viewerData?.episodeNo ?: 0

    protected val titleNo: Int
        get() = viewerData?.titleNo ?: 0
    /**
     * Saved in onSaveInstanceState so a recreated fragment does not record the same read again.
     */
    private var readComplete = false
    protected var patreonPledgeInfo: PatreonPledgeInfo? = null
        private set
    /**
     * Assigned in the stub's inflate listener and cleared in onDestroyView. While null, show/hide
     * of the bottom menus does nothing.
     */
    private var bottomMenus: ViewGroup? = null
    /**
     * Both animations are built in setupBottomMenus; their listeners, not the callers, change the
     * menus' visibility.
     */
    private var slideInAnimation: Animation? = null
    private var slideOutAnimation: Animation? = null
    private var bgmBinding: BgmControllerBinding? = null
    private var bgmButtonController: BgmButtonController? = null
    protected var bgmManager: MultiBgmManager? = null
        private set
    /**
     * Kept separately from the composite so cancelBgmPlay can drop just this pending start.
     */
    private var bgmPlayDisposable: Disposable? = null
    private var likeButtonBinding: LikeButtonBinding? = null
    protected var commentButtonBinding: CommentButtonBinding? = null
        private set
    protected abstract fun getViewerType(): ViewerType
    protected abstract val viewerViewModel: ViewerViewModel
    /**
     * Keyed by episode number and filled by requestBestComment, so results for different episodes
     * do not overwrite each other.
     */
    protected val bestComments = SparseArray<CommentList>()

    @IdRes
    protected abstract fun getBottomMenuViewId(): Int

    @IdRes
    protected abstract fun getBgmViewId(): Int
    /**
     * Scoped to this fragment through the viewModels delegate, so it is shared by the BGM binding
     * and the menu logic.
     */
    protected val bgmViewModel by viewModels<BgmViewModel>()
    /**
     * Open so a subclass can supply the data from elsewhere; by default it reads whatever the view
     * model currently holds.
     */
    protected open val viewerData: EpisodeViewerData?
        get() = viewerViewModel.getViewerData()

    private val actionBarOrNull: ActionBar?
        get() = (activity as? AppCompatActivity)?.supportActionBar

    protected val isLocalMode: Boolean
        get() = localMode

    /**
     * Handler() binds to the looper of the thread that builds the fragment. The isAdded check
     * keeps a late message from touching views after detach.
     */
    protected val hideBookmarkHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == MESSAGE_BOOKMARK && isAdded()) {
                hideBookmark()
            }
        }
    }

    /**
     * Receives the delayed MESSAGE_MENU posted by scheduleMenuHide and hides the menu, but only
     * while the fragment is attached.
     */
    protected val showMenuHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == MESSAGE_MENU && isAdded()) {
                hideMenu()
            }
        }
    }

    // One set kept for the fragment's lifetime; reactions are added to it
    open val userReactions: EnumSet<UserReaction> = EnumSet.noneOf(UserReaction::class.java)

    /**
     * Overrides the language read from the arguments; buildRecentEpisode uses the latest value.
     */
    fun setTitleLanguage(language: String) {
        AppLogger.info("setTitleLanguageForRecentLog$language")
        titleContentLanguage = language
    }

    /**
     * Local mode forces both buttons hidden whatever is passed. A binding that has not been
     * created yet is simply skipped.
     */
    protected fun setMenuEnabled(visible: Boolean) {
        val isVisibleMenu = if (isLocalMode) false else visible
        likeButtonBinding?.visible = isVisibleMenu
        commentButtonBinding?.visible = isVisibleMenu
    }

    /**
     * When the comment binding already has a handler, it gets the new episode's data and is
     * reused, so moving between episodes keeps one instance. Otherwise a fresh CommentHandler is
     * built.
     */
    protected open fun createCommentViewModel(viewerData: EpisodeViewerData): CommentHandler {
        val binding = commentButtonBinding
        if (binding != null) {
            val viewModel = binding.viewModel
            if (viewModel != null) {
                viewModel.setEpisodeData(viewerData)
                return viewModel
            }
        }
        return CommentHandler(viewerData, titleType)
    }

    /**
     * Reuses the binding's view model in the same way, updating its viewer data. Otherwise it asks
     * a ViewModelProvider scoped to this fragment. If the fragment's store already holds an
     * instance of that class, the provider returns it without calling the factory.
     */
    protected open fun createLikeViewModel(viewerData: EpisodeViewerData): LikeItViewModel {
        val likeButtonBinding = likeButtonBinding
        if (likeButtonBinding != null) {
            val viewModel = likeButtonBinding.viewModel
            if (viewModel != null) {
                viewModel.setViewerData(viewerData)
                return viewModel
            }
        }
        val likeItViewModel: LikeItViewModel
        // CHALLENGE titles get the challenge variant; every other title type gets the standard
        // one.
        likeItViewModel = if (titleType === TitleType.CHALLENGE) {
            ViewModelProvider(
                this,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return ChallengeLikeItViewModel(viewerData) as T
                    }
                }).get<ChallengeLikeItViewModel>(ChallengeLikeItViewModel::class.java)
        } else {
            ViewModelProvider(
                this,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return StandardLikeItViewModel(viewerData) as T
                    }
                }).get<StandardLikeItViewModel>(StandardLikeItViewModel::class.java)
        }
        return likeItViewModel
    }

    /**
     * Every entry carries the title type name and content language. Translated titles also carry
     * the translation language code and team version.
     */
    protected fun buildRecentEpisode(viewerData: EpisodeViewerData): RecentEpisode {
        val builder = RecentEpisode.Builder(viewerData)
        builder.titleType(titleType.name)
        builder.language(titleContentLanguage)
        if (titleType === TitleType.TRANSLATE) {
            builder.languageCode(viewerData.translateLanguageCode)
            builder.teamVersion(viewerData.translateTeamVersion)
        }
        return builder.build()
    }

    /**
     * Derives which reactions and buttons the end-of-episode area offers. Example: not subscribed,
     * accessible, nextEpisodeNo 0 and title not completed gives showSubscribe true and
     * showNextEpisode false.
     */
    protected fun getUserActionInfoByViewerData(
        viewerData: EpisodeViewerData,
        subscriberManager: SubscriptionManager,
        isPreview: Boolean = false
    ): UserActionInfo {
        // A preview always counts as unsubscribed, whatever the subscription manager says.
        val subscribed = if (isPreview) false else subscriberManager.isSubscribed
        val accessible = isAccessible(viewerData)
        val showSubscribe = shouldShowSubscribe(
            subscribed = subscribed,
            accessible = accessible,
            noNextEpisode = viewerData.nextEpisodeNo <= 0,
            completed = viewerData.titleStatus === TitleStatus.COMPLETED
        )
        // Translated titles never offer a next-episode button, even when a next episode number
        // exists.
        val showNextEpisode = viewerData.nextEpisodeNo > 0 && titleType !== TitleType.TRANSLATE
        return UserActionInfo(
            buildUserReactions(showSubscribe, accessible),
            showNextEpisode,
            showSubscribe
        )
    }

    /**
     * True only when all four conditions line up. Example: subscribed=false, accessible=true,
     * noNextEpisode=true, completed=false gives true; flipping any one gives false. Open so
     * subclasses can change the rule.
     */
    open fun shouldShowSubscribe(
        subscribed: Boolean,
        accessible: Boolean,
        noNextEpisode: Boolean,
        completed: Boolean
    ): Boolean = !subscribed && accessible && !completed && noNextEpisode

    /**
     * Product and reward-ad episodes are not accessible. For translated titles, an unfinished
     * translation makes the episode accessible regardless. Example: isProduct=true, TRANSLATE,
     * isTranslateCompleted=false gives true.
     */
    private fun isAccessible(viewerData: EpisodeViewerData): Boolean {
        var isAccess = !viewerData.isProduct && !viewerData.isRewardAd
        if (titleType === TitleType.TRANSLATE) {
            isAccess = isAccess || !viewerData.isTranslateCompleted
        }
        return isAccess
    }

    protected val isWebtoonViewerActivity: Boolean
        get() = activity is WebtoonViewerActivity

    private fun buildUserReactions(
        showSubscribe: Boolean,
        isAccessible: Boolean
    ): EnumSet<UserReaction> {
        // This returns a copy of the fragment-wide set with the reactions for this episode added,
        // so results for one episode do not carry over to later ones.
        return EnumSet.copyOf(userReactions).apply {
            // SUBSCRIBE is added when the subscribe button is not shown. Example:
            // showSubscribe=false and isAccessible=true adds both SUBSCRIBE and SHARE.
            if (!showSubscribe) add(UserReaction.SUBSCRIBE)
            if (isAccessible) add(UserReaction.SHARE)
        }
    }

    /**
     * Online mode is exactly the inverse of local mode.
     */
    override fun isOnlineMode(): Boolean = !isLocalMode

    /**
     * Comments need the network and the app's comment setting.
     */
    protected open fun isCommentAllowed(): Boolean = !isLocalMode && AppPreferences.isCommentEnabled()

    /**
     * No-op here; an override in a subclass can react.
     */
    override fun onViewerRefresh() {}

    override fun onViewerStateChanged(state: Boolean) {}

    /**
     * Re-syncs the bottom menus with the action bar after a configuration change. The slide
     * animations set visibility in their listeners.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isAdded) {
            return
        }
        // Returns quietly when the host has no AppCompat action bar or the menus have not been
        // inflated yet.
        val actionBar = actionBarOrNull ?: return
        val menus = bottomMenus ?: return
        // Example: the action bar is showing but the menus are GONE, so they slide in. Menus
        // already in the matching state get no animation.
        if (actionBar.isShowing && menus.visibility != View.VISIBLE) {
            menus.startAnimation(slideInAnimation)
        } else if (!actionBar.isShowing && menus.visibility == View.VISIBLE) {
            menus.startAnimation(slideOutAnimation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read first and saved state second, so a saved recommendTitles array
        // replaces the one from the arguments.
        arguments?.let { arguments ->
            localMode = arguments.getBoolean("localMode")
            titleType = TitleType.findTitleType(arguments.getString("titleType"))
            titleContentLanguage = arguments.getString("titleContentLanguage")
            arguments.getParcelableArray("recommentTitlesSet")?.run {
                recommendTitles = RecommendTitles.toTypedArray(this)
            }
        }
        savedInstanceState?.run {
            readComplete = getBoolean("readComplete", false)
            patreonPledgeInfo = getParcelable("patreon_pledge_info")
            this.getParcelableArray("recommentTitlesSet")?.run {
                recommendTitles = RecommendTitles.toTypedArray(this)
            }
        }
        // Stays null when the fragment has no activity at this point.
        viewerPreferences = activity?.getSharedPreferences("viewer_fragment", Context.MODE_PRIVATE)
        GenreStatHelper.getInstance()
            .track(activity, ApplicationPreferences.getInstance().genreStatState)

    }
    /**
     * Missing keys fall back to false for localMode; titleType comes from TitleType.findTitleType
     * with whatever string is stored.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        localMode = savedInstanceState.getBoolean("localMode", false)
        titleType = TitleType.findTitleType(savedInstanceState.getString("titleType"))
    }

    override fun onViewerDataLoaded(viewerData: EpisodeViewerData) {
        // Does nothing if the view is already gone, for example when data arrives after
        // onDestroyView.
        val view = view ?: return
        view.findViewById<View>(R.id.viewer_layout).visibility = View.VISIBLE
        // Inflating the menus creates the like and comment view models. initBgmManager then
        // replaces the BGM manager, so bgmManager is already the new instance when onContentReady
        // runs.
        inflateBottomMenus(view, viewerData)
        initBgmManager()
        onContentReady(viewerData)
        ApplicationPreferences.getInstance().recordShown()
        // Scheduled last, so the delayed start finds the manager created above.
        scheduleBgmPlay()
    }

    protected open fun setupBottomMenus(bottomMenus: ViewGroup, viewerData: EpisodeViewerData) {
        // Asks ancestor views not to intercept touches that start on the bottom menus.
        bottomMenus.requestDisallowInterceptTouchEvent(true)
        slideInAnimation =
            AnimationUtils.loadAnimation(activity, R.anim.slide_in_up).also {
                it.setAnimationListener(
                    object : AnimationListenerAdapter() {
                        override fun onAnimationStart(animation: Animation) {
                            // Visibility changes at the start of the slide-in so the menus are
                            // drawn while they animate up.
                            bottomMenus.visibility = View.VISIBLE
                        }
                    }
                )
            }
        slideOutAnimation =
            AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom).also {
                it.setAnimationListener(
                    object : AnimationListenerAdapter() {
                        override fun onAnimationEnd(animation: Animation) {
                            // Visibility changes only at the end of the slide-out so the menus
                            // stay drawn until they leave.
                            bottomMenus.visibility = View.GONE
                        }
                    }
                )
            }
        view?.findViewById<View>(R.id.viewer_like_button)?.let { likeButton ->
            val likeButtonBinding = LikeButtonBinding.bind(likeButton.findViewById(R.id.viewer_like_button))
            // In local mode no view model or event observers are attached. The binding is still
            // stored so setMenuEnabled can reach it.
            if (!isLocalMode) {
                // Tying the binding to the view lifecycle stops its LiveData updates when the view
                // is destroyed.
                likeButtonBinding.lifecycleOwner = viewLifecycleOwner
                val likeItViewModel = createLikeViewModel(viewerData)
                // One-shot events are handled only while an activity is attached; otherwise they
                // are dropped.
                likeItViewModel.events.observe(
                    viewLifecycleOwner,
                    EventObserver { event ->
                        activity?.run {
                            LikeItUiEventHandler.handleEvent(event, likeItViewModel, this)
                        }
                    }
                )
                likeItViewModel.bundles.observe(
                    viewLifecycleOwner,
                    EventObserver { bundle ->
                        activity?.run {
                            LikeItUiEventHandler.openLikeIt(this, bundle)
                        }
                    }
                )
                likeButtonBinding.viewModel = likeItViewModel
            }
            // Visibility is set in both modes, so in local mode the button is shown hidden rather
            // than left at its layout default.
            likeButtonBinding.visible = !isLocalMode
            // Applies the binding now instead of on the next frame, so the button shows its state
            // as soon as the menus slide in.
            likeButtonBinding.executePendingBindings()
            this.likeButtonBinding = likeButtonBinding
        }

        view?.findViewById<View>(R.id.viewer_comment_button)?.let {viewerCommentButton ->
            val commentButtonBinding = CommentButtonBinding.bind(viewerCommentButton.findViewById(R.id.viewer_comment_button))
            if (!isLocalMode) {
                // In local mode the comment binding keeps no view model, which onResume also
                // checks.
                commentButtonBinding.viewModel = createCommentViewModel(viewerData)
            }
            commentButtonBinding.visible = !isLocalMode
            commentButtonBinding.executePendingBindings()
            this.commentButtonBinding = commentButtonBinding
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the composite disposes the pending BGM start and any in-flight best-comment
        // request. Nulling the menus stops later animations from targeting a destroyed view.
        bottomMenus = null
        compositeDisposable.clear()
    }

    override fun onResume() {
        // Resumes the comment handler only in online mode. The RESUME state set next makes
        // observeLoadingState schedule the menu hide.
        commentButtonBinding
            ?.takeIf { !isLocalMode }
            ?.viewModel?.resume()
        viewerViewModel.setLoadingState(LoadingState.RESUME)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putBoolean("readComplete",readComplete)
            putParcelable("patreon_pledge_info",patreonPledgeInfo)
            putParcelableArray("recommentTitlesSet",recommendTitles)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bookmark stub is inflated at view creation, before any data arrives, so hideBookmark
        // can find the bookmark view later.
        view.findViewById<ViewStub>(R.id.viewer_bookmark_stub)?.inflate()
        // Binds the BGM button before the observers start, so the first layer change already has a
        // binding to act on.
        bindBgmButton(view)

        observeLoadingState()
        observeLikeState()
    }

    private fun observeLikeState() {
        // Each layer change drives both the bottom menus and BGM. Example: a visible toolbar layer
        // pauses BGM, and a hidden toolbar layer resumes it.
        viewerViewModel.layerState.observe(
            viewLifecycleOwner,
            Observer { layer ->
                if (viewerViewModel.isBottomLayerVisible(layer)) {
                    showBottomMenus()
                } else {
                    hideBottomMenus()
                }
                if (viewerViewModel.isToolbarLayerVisible(layer)) {
                    pauseBgm()
                } else {
                    playBgmIfVisible()
                }
            }
        )
    }

    private fun observeLoadingState() {
        viewerViewModel.loadingState.observe(
            viewLifecycleOwner,
            Observer { state ->
                when (state) {
                    // Only these three states cause any action here; all others are ignored.
                    LoadingState.FIRST_COMPLETED -> onFirstLoadCompleted()
                    LoadingState.TERMINATE -> scheduleMenuHide()
                    LoadingState.RESUME -> scheduleMenuHide()
                    else -> {
                    }
                }
            }
        )
    }

    private fun bindBgmButton(view: View) {
        bgmBinding = BgmControllerBinding.bind(view.findViewById(R.id.bt_bgm_controllor))
            .also {
                // The fragment itself, not the view lifecycle, is the binding's lifecycle owner.
                it.lifecycleOwner = this
                it.viewModel = bgmViewModel
                // Start frame and frame positions of the BGM toggle animation
                LottieAnimationHelper.bindButton(
                    it.bgmButton,
                    1,
                    23,
                    42,
                    it.viewModel?.onOff?.value ?: false,
                    false
                )
            }
    }

    private fun initBgmManager() {
        bgmBinding?.let { binding ->
            bgmButtonController = BgmButtonController(binding.bgmButton)
        }
        // The previous manager is released before a new one replaces it, so reloading an episode
        // does not keep two managers alive.
        bgmManager?.release()
        bgmManager = null
        try {
            // If construction throws, the error is logged and bgmManager stays null. Every later
            // BGM call on it goes through a safe call and does nothing.
            bgmManager = MultiBgmManager(this)
        } catch (e: Throwable) {
            AppLogger.error(e)
        }
    }

    /**
     * BGM starts one second after load, on the main thread, and only if the fragment is resumed by
     * then. The disposable is tracked so clearing the disposables in onDestroyView cancels a pending
     * start.
     */
    private fun scheduleBgmPlay() {
        bgmPlayDisposable = Single
            .just(true)
            .delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // isResumed is checked after the delay, so a fragment paused during that
                    // second skips the start.
                    bgmManager
                        ?.takeIf { isResumed }
                        ?.bindSortOrder(getBgmViewId())
                },
                { AppLogger.error(it) }
            )
            .also(::addDisposable)
    }

    protected fun cancelBgmPlay() {
        bgmPlayDisposable?.run {
            AppLogger.debug("cancelBgmPlayHandler")
            // CompositeDisposable.remove also disposes the subscription, so the pending BGM start
            // is cancelled and not just untracked.
            compositeDisposable.remove(this)
            bgmPlayDisposable = null
        }
    }

    /**
     * Records a read once per fragment unless dropped is true, which records it again. Example:
     * the first call with dropped=false records, a second returns early, and a call with
     * dropped=true records again.
     */
    protected fun markReadCompleteIfNeeded(viewerData: EpisodeViewerData?, dropped: Boolean) {
        if (!dropped && readComplete) {
            return
        }
        // The flag and the promotion read are recorded even when viewerData is null; only the
        // analytics event and the view model tracking need data.
        readComplete = true
        val recorder = PromotionManager.getInstance()
        recorder.recordRead(titleType, titleNo, episodeNo)
        if (viewerData == null) {
            return
        }
        LineWebtoonApplication.getTracker()
            .send(GaTracker.buildEpisodeViewEvent(viewerData, titleType, getViewerType()))
        viewerViewModel.trackEpisodeRead(true)
    }

    protected fun markReadComplete(viewerData: EpisodeViewerData?) {
        markReadCompleteIfNeeded(viewerData, false)
    }

    protected fun requestBestComment(viewerData: EpisodeViewerData?) {
        if (viewerData == null) {
            return
        }
        // Skips the request when the age gate blocks or comments are disabled.
        if (AgeGatePolicy.isBlocked(requireContext()) || !AppPreferences.isCommentEnabled()) {
            return
        }
        // The comment object id comes from the data when present, otherwise it is built from the
        // type prefix, the fragment's titleNo and the given episode number.
        val finalCboxObjectId =
            viewerData.cboxObjectId
                ?: CommentApi.getCboxObjectId(titleType.prefix, titleNo, viewerData.episodeNo)
        val type = TemplateType.VIEWER
        // Sort and order follow the user's saved comment preferences for the viewer template.
        val sort = AppPreferences.getCommentSort(titleType, type.type)
        val order = AppPreferences.getCommentOrder(type.type)
        val disposable = CommentApi.getComments(
            titleType,
            finalCboxObjectId,
            null,
            1,
            1,
            null,
            null,
            null,
            sort,
            order
        )
            .subscribeBy(onError = { AppLogger.warn(it) }) { commentList ->
                if (isAdded) {
                    bestComments.put(viewerData.episodeNo, commentList)
                    onBestCommentLoaded(viewerData)
                }
            }
        addDisposable(disposable)
    }

    protected fun scheduleMenuHide() {
        // Removing the pending message first restarts the timer. Example: calls at t=0s and t=2s
        // hide the menu at t=5s, not at t=3s.
        showMenuHandler.removeMessages(MESSAGE_MENU)
        showMenuHandler.sendEmptyMessageDelayed(MESSAGE_MENU, TimeUnit.SECONDS.toMillis(3L))
    }

    private fun inflateBottomMenus(view: View, viewerData: EpisodeViewerData) {
        val viewStub = view.findViewById<ViewStub>(getBottomMenuViewId())
        // The listener must be set before inflate so bottomMenus and setupBottomMenus run during
        // inflation. When no stub with this id is found, nothing is inflated and the menus are not
        // set up.
        viewStub?.setOnInflateListener { _, inflated ->
            (inflated as ViewGroup).also {
                bottomMenus = it
                setupBottomMenus(it, viewerData)
            }
        }
        viewStub?.inflate()
    }

    protected fun onImageShown(imageView: ImageView) {}

    protected fun onImageHidden(imageView: ImageView) {}

    protected abstract fun onBestCommentLoaded(viewerData: EpisodeViewerData)

    protected abstract fun onContentReady(viewerData: EpisodeViewerData)

    protected fun setPatreonPledgeInfoValue(info: PatreonPledgeInfo?) {
        patreonPledgeInfo = info
    }

    private fun playBgmIfVisible() {
        // Resumes unconditionally, whereas pauseBgm acts only when BGM is enabled in the view
        // model.
        bgmButtonController?.play()
    }

    private fun pauseBgm() {
        bgmButtonController?.takeIf { bgmViewModel.bgmEnabled }?.pause()
    }

    private fun showBottomMenus() {
        // Starts the slide-in even when the menus are already visible, whereas hideBottomMenus
        // animates only visible menus.
        bottomMenus?.startAnimation(slideInAnimation)
    }

    private fun hideBottomMenus() {
        bottomMenus
            ?.takeIf { it.visibility == View.VISIBLE }
            ?.startAnimation(slideOutAnimation)
    }

    open fun showMenu(withBookmark: Boolean = false) {
        // Every menu call returns early when detached, because the layer state drives views.
        if (isNotAdded()) return
        // Toolbar and bottom layers always turn on, the BGM layer follows the BGM setting, and
        // withBookmark is passed through as force.
        viewerViewModel.setLayerState(
            toolbar = true,
            bottom = true,
            bgm = bgmViewModel.bgmEnabled,
            force = withBookmark
        )
    }

    private fun isNotAdded() = !isAdded

    open fun hideMenu() {
        if (isNotAdded()) return
        // Turns every layer off with force set; the layer observer then slides the menus out and
        // resumes BGM.
        viewerViewModel.setLayerState(
            all = false,
            force = true
        )
    }

    fun toggleMenu() {
        if (isNotAdded()) return
        // The view model's hidden flag decides the direction, so repeated taps alternate between
        // showMenu and hideMenu.
        if (viewerViewModel.isLayerHidden) {
            showMenu()
        } else {
            hideMenu()
        }
    }

    protected open fun hideBookmark() {
        try {
            // Returns without animating when the view is gone or the bookmark is not currently
            // visible.
            val view = view ?: return
            val bookmark = view.findViewById<TextView>(R.id.viewer_bookmark)
                ?.takeIf { it.visibility == View.VISIBLE }
                ?: return
            val animation: Animation = AlphaAnimation(1f, 0f).apply {
                duration = 500L
                // fillAfter keeps the bookmark transparent after the 500 ms fade until the end
                // listener sets it GONE.
                fillAfter = true
                setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}

                        override fun onAnimationEnd(animation: Animation) {
                            bookmark.visibility = View.GONE
                        }
                        override fun onAnimationRepeat(animation: Animation) {}
                    }
                )
            }
            bookmark.startAnimation(animation)
        } catch (npe: NullPointerException) {
            AppLogger.debug(npe)
        }
    }

    private fun onFirstLoadCompleted() {
        // Cut-style viewers return here and keep the menu up. Example: a CUT episode skips the
        // hide, any other viewer type hides the menu after three seconds.
        viewerViewModel.getViewerData()?.takeIf { it.viewerType == ViewerType.CUT }?.run { return }
        scheduleMenuHide()
    }

    companion object {
        /**
         * Each handler checks its own what code, so a message meant for one is ignored by the
         * other, and removeMessages clears only the menu timer.
         */
        private const val MESSAGE_BOOKMARK = 0x235
        private const val MESSAGE_MENU = 0x231
    }
}
