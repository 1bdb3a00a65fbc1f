/*
 * Feeds a RecyclerView with an episode's images followed by a configurable run of footer rows,
 * such as title info, reactions, recommendations, ads and the end block. Footers are kept in a
 * fixed-size slot array indexed by the priority of the ViewerItem enum, so they always appear in
 * enum order whatever order they were registered in. Callers hand in data through the setters;
 * each setter stores the data, registers its footer slot and asks for that row to be redrawn.
 * getItemViewType, getItemCount and notifyViewerItemChanged all turn a slot into an adapter
 * position the same way: the image count plus the number of registered slots before it.
 * onCreateViewHolder picks a layout per view type, and onBindViewHolder dispatches on the holder's
 * class to push in the current stored data.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.widget.SimpleViewHolder
import com.naver.linewebtoon.databinding.NextEpisodeInfoBinding
import com.naver.linewebtoon.databinding.PatreonBinding
import com.naver.linewebtoon.databinding.PplVerticalBinding
import com.naver.linewebtoon.databinding.RecommendListBinding
import com.naver.linewebtoon.databinding.SubscribeInduceBannerBinding
import com.naver.linewebtoon.databinding.TitleInfoBinding
import com.naver.linewebtoon.databinding.ToonImageBinding
import com.naver.linewebtoon.databinding.TranslateLikeItBinding
import com.naver.linewebtoon.databinding.TranslatorsNamesBinding
import com.naver.linewebtoon.databinding.TranslatorsProfileBinding
import com.naver.linewebtoon.databinding.UserReactionBinding
import com.naver.linewebtoon.databinding.ViewerEndAdBinding
import com.naver.linewebtoon.databinding.ViewerMoveTopBinding
import com.naver.linewebtoon.databinding.ViewerNextEpBinding
import com.naver.linewebtoon.episode.list.subscription.SubscriptionManager
import com.naver.linewebtoon.episode.viewer.ChallengeViewerActivity
import com.naver.linewebtoon.episode.viewer.FanTranslateViewerActivity
import com.naver.linewebtoon.episode.viewer.ViewerActivity
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.episode.viewer.model.RecommendTitles
import com.naver.linewebtoon.episode.viewer.model.UserActionInfo
import com.naver.linewebtoon.episode.viewer.model.UserReaction
import com.naver.linewebtoon.episode.viewer.vertical.footer.CommentGroupItemHandler
import com.naver.linewebtoon.episode.viewer.vertical.footer.EndAdViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.FooterActionHandler
import com.naver.linewebtoon.episode.viewer.vertical.footer.NextEpisodeInfoViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.PatreonInfoViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.PplItemHandler
import com.naver.linewebtoon.episode.viewer.vertical.footer.PplItemViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.SubscribeInduceBannerViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.TitleInfoViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.TranslateLikeItViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.TranslatorsNamesViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.TranslatorsProfileViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.footer.UserReactionViewHolder
import com.naver.linewebtoon.episode.viewer.vertical.presenter.RecommendPresenter
import com.naver.linewebtoon.likeit.model.LikeIt
import com.naver.linewebtoon.main.recommend.RecommendSectionFactory
import com.naver.linewebtoon.main.recommend.RecommendTitlesViewHolder
import com.naver.linewebtoon.main.recommend.model.TitleRecommendResult
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo
import com.naver.linewebtoon.title.challenge.model.PatreonPledgeInfo
import com.naver.linewebtoon.title.translation.model.Translator
import com.naver.linewebtoon.util.CollectionUtils
import com.naver.linewebtoon.util.setClickListener
import com.naver.webtoon.toonviewer.model.ToonData
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.disposables.CompositeDisposable
import java.util.EnumSet

/**
 * The context must be the hosting viewer activity, because the user-reaction callbacks cast it to
 * ViewerActivity and, for challenge or translate titles, to the matching activity subclass.
 */
class VerticalViewerAdapter(
    private val context: Context,
    private val titleType: TitleType,
    private val viewerData: EpisodeViewerData,
    compositeDisposable: CompositeDisposable
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed at construction, so the HORROR footer can only be registered from init and never added
     * later.
     */
    private val hasFeartoonInfo = viewerData.feartoonInfo != null
    private val imageInfoList: List<ImageInfo>? = viewerData.imageInfoList
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Set to 0 initially, to 1 by setPatreonPledgeInfo and to 2 by setPatreonPledgeCancelled, and
     * handed unchanged to PatreonInfoViewHolder.
     */
    private var patreonPledgeState = 0
    private var patreonAuthorInfo: PatreonAuthorInfo? = null
    private var patreonPledgeInfo: PatreonPledgeInfo? = null
    private lateinit var pplItemHandler: PplItemHandler
    private lateinit var commentGroupItemHandler: CommentGroupItemHandler
    private var recommendTitles: Array<RecommendTitles>? = null
    private var recommendPresenter: RecommendPresenter? = null
    private var translators: List<Translator>? = null
    private var authorRecommend: TitleRecommendResult? = null
    private var likeIt: LikeIt? = null
    private var trendRecommend: TitleRecommendResult? = null

    /**
     * Only getItemCount reads this; when true the adapter reports the images alone and hides every
     * footer. Nothing is notified when it changes.
     */
    private var imagesOnly = false
    private var nextEpisodeClickCallback: (() -> Unit)? = null
    /**
     * Created once by onCreateViewHolder and then reused. It lets loadEndAd, isEndAdReady and
     * destroyEndAd work on the ad before its row is bound, but they do nothing until some view
     * holder has been created with ads enabled.
     */
    private var endAdViewHolder: EndAdViewHolder? = null

    // One slot per footer item, indexed by priority; -1 marks a footer that is not shown
    private val itemViewTypes = IntArray(ViewerItem.countFooterItems()) { -1 }
    /**
     * Must be assigned before a SUBSCRIBE_INDUCE_BANNER or USER_REACTIONS row is created or bound,
     * since both read it and Kotlin throws on an uninitialised lateinit.
     */
    lateinit var subscriptionManager: SubscriptionManager
    private var userReactions: EnumSet<UserReaction> = EnumSet.noneOf(UserReaction::class.java)
    private val footerHandler = FooterActionHandler(context, titleType, viewerData)

    var moveTopListener: View.OnClickListener? = null
    /**
     * Run at most once and then cleared, whether it is triggered by the images finishing loading
     * or by the HORROR row being created, whichever happens first.
     */
    var horrorCallback: (() -> Unit)? = null

    var translateLikeItListener: View.OnClickListener? = null

    private val toonImageHandler =
        ToonImageHandler(context, titleType, viewerData, compositeDisposable, object : ToonImageListener {
            override fun onLoadFinished() {
                horrorCallback?.invoke()
                horrorCallback = null
            }
        })
    /**
     * Enabling ads registers the ADS slot and redraws its row. Setting it back to false leaves the
     * slot registered.
     */
    var isAdsEnabled = false
        set(value) {
            field = value
            if (isAdsEnabled) {
                registerViewerItem(ViewerItem.ADS)
                notifyViewerItemChanged(ViewerItem.ADS)
            }
        }

    /**
     * Rows present from the start. For example, a translated title with a feartoon gets
     * TITLE_INFO, TRANS_LIKE_REPORT, HORROR and END. Data-driven footers join later through the
     * setters.
     */
    init {
        registerViewerItem(ViewerItem.TITLE_INFO)
        if (titleType == TitleType.TRANSLATE) {
            registerViewerItem(ViewerItem.TRANS_LIKE_REPORT)
        }
        if (hasFeartoonInfo) {
            registerViewerItem(ViewerItem.HORROR)
        }
        registerViewerItem(ViewerItem.END)
    }

    /**
     * Replaces the whole set rather than merging into it. A reaction holder that has already been
     * created keeps the set it was built with, but bind passes this current one.
     */
    private fun updateUserReactions(reactions: EnumSet<UserReaction>) {
        userReactions = reactions
        registerViewerItem(ViewerItem.USER_REACTIONS)
        notifyViewerItemChanged(ViewerItem.USER_REACTIONS)
    }

    /**
     * Called at the start of every onCreateViewHolder so the single ad holder exists before an ADS
     * row is asked for. It is built only while ads are enabled, and only once.
     */
    private fun createEndAdViewHolder(parent: ViewGroup) {
        if (isAdsEnabled && endAdViewHolder == null) {
            val binding = ViewerEndAdBinding.inflate(layoutInflater, parent, false)
            endAdViewHolder = EndAdViewHolder(binding, viewerData, titleType)
        }
    }

    /**
     * RECOMMEND_AUTHOR and RECOMMEND_RELATED share one holder class, so binding uses the holder's
     * view type to choose which result it shows. Any other type gets null.
     */
    private fun getRecommendForViewType(viewType: Int): TitleRecommendResult? {
        when (ViewerItem.findByViewType(viewType)) {
            ViewerItem.RECOMMEND_RELATED -> return trendRecommend
            ViewerItem.RECOMMEND_AUTHOR -> return authorRecommend
            else -> {}
        }
        return null
    }

    /**
     * Reactions are allowed only for non-translated titles, and only while neither the
     * next-episode card nor the subscribe banner has been registered.
     */
    private fun canShowUserReactions(): Boolean =
        titleType != TitleType.TRANSLATE &&
                itemViewTypes[ViewerItem.NEXT_EPISODE_INFO.priority] == -1 &&
                itemViewTypes[ViewerItem.SUBSCRIBE_INDUCE_BANNER.priority] == -1

    /**
     * Walks the slots exactly like getItemViewType to find the item's adapter position. If the
     * item is unregistered its slot holds -1, which never equals a real view type, so nothing is
     * notified; a null image list also does nothing.
     */
    private fun notifyViewerItemChanged(viewerItem: ViewerItem) {
        imageInfoList?.let {
            // Starting one below the image count means the first registered footer lands at
            // position size. With 10 images it lands at position 10.
            var viewType = it.size - 1
            itemViewTypes.forEach { viewerViewType ->
                if (viewerViewType != -1) {
                    viewType++
                }
                if (viewerViewType == viewerItem.viewType) {
                    notifyItemChanged(viewType)
                    return
                }
            }
        }
    }

    /**
     * Only footer items may be passed here: IMAGE has priority -1 and would index outside the
     * array. Registering an item twice simply rewrites the same slot.
     */
    private fun registerViewerItem(viewerItem: ViewerItem) {
        itemViewTypes[viewerItem.priority] = viewerItem.viewType
    }

    fun setPatreonAuthorInfo(patreonAuthorInfo: PatreonAuthorInfo?) {
        this.patreonAuthorInfo = patreonAuthorInfo
        registerViewerItem(ViewerItem.PATREON)
        notifyViewerItemChanged(ViewerItem.PATREON)
    }

    /**
     * Moves the pledge state to 1 and registers PATREON even when the info passed in is null.
     */
    fun setPatreonPledgeInfo(patreonPledgeInfo: PatreonPledgeInfo?) {
        this.patreonPledgeInfo = patreonPledgeInfo
        this.patreonPledgeState = 1
        registerViewerItem(ViewerItem.PATREON)
        notifyViewerItemChanged(ViewerItem.PATREON)
    }

    fun setPplItemHandler(pplItemHandler: PplItemHandler) {
        this.pplItemHandler = pplItemHandler
        registerViewerItem(ViewerItem.PPL)
        notifyViewerItemChanged(ViewerItem.PPL)
    }

    /**
     * A null array registers the slot but leaves recommendPresenter null. onCreateViewHolder then
     * falls back to an empty presenter and bind skips the row.
     */
    fun setRecommendTitles(recommendTitles: Array<RecommendTitles>?) {
        this.recommendTitles = recommendTitles
        recommendPresenter = recommendTitles?.let { RecommendPresenter(it) }
        registerViewerItem(ViewerItem.RECOMMEND_TITLES_DEPRECATED)
        notifyViewerItemChanged(ViewerItem.RECOMMEND_TITLES_DEPRECATED)
    }

    fun setTranslators(translators: List<Translator>?) {
        this.translators = translators
        registerViewerItem(ViewerItem.TRANS_CONTRIBUTOR)
        notifyViewerItemChanged(ViewerItem.TRANS_CONTRIBUTOR)
    }

    /**
     * A result with an empty title list is ignored, so the RECOMMEND_RELATED row never appears for
     * it.
     */
    fun setTrendRecommend(trendRecommendTitle: TitleRecommendResult) {
        if (CollectionUtils.isNotEmpty(trendRecommendTitle.titleList)) {
            trendRecommend = trendRecommendTitle
            registerViewerItem(ViewerItem.RECOMMEND_RELATED)
            notifyViewerItemChanged(ViewerItem.RECOMMEND_RELATED)
        }
    }

    /**
     * Reactions are always registered here, while the next-episode card and the subscribe banner
     * are added only when flagged. Registering either of those makes canShowUserReactions return
     * false when the reactions row is bound.
     */
    fun applyUserActionInfo(userActionInfo: UserActionInfo) {
        updateUserReactions(userActionInfo.userReaction)
        if (userActionInfo.showNextEpisodeInfo) {
            registerViewerItem(ViewerItem.NEXT_EPISODE_INFO)
            notifyViewerItemChanged(ViewerItem.NEXT_EPISODE_INFO)
        }
        if (userActionInfo.showSubscribeBanner) {
            registerViewerItem(ViewerItem.SUBSCRIBE_INDUCE_BANNER)
            notifyViewerItemChanged(ViewerItem.SUBSCRIBE_INDUCE_BANNER)
        }
    }

    /**
     * A null image list yields no rows at all. Otherwise, with 10 images and 3 registered footers,
     * the count is 13, or 10 when imagesOnly is set.
     */
    override fun getItemCount(): Int {
        imageInfoList?.let {
            return if (imagesOnly) it.size else itemViewTypes.count { item -> item != -1 } + it.size
        } ?: return 0
    }

    /**
     * Positions below the image count are always images. The walk below maps later positions onto
     * registered slots in priority order.
     */
    override fun getItemViewType(position: Int): Int {
        imageInfoList?.let {
            var index = it.size
            if (position < index) {
                return ViewerItem.IMAGE.viewType
            }
            // Footer positions follow the images, counting only the footers that are shown
            index--
            itemViewTypes.forEach { viewerViewType ->
                if (viewerViewType != -1) {
                    index++
                }
                if (index == position) {
                    return viewerViewType
                }
            }
        }
        // 0 is IMAGE's view type, so a position beyond every registered footer is treated as an
        // image row.
        return 0
    }

    fun isEndAdReady(): Boolean = endAdViewHolder?.isReady() ?: false

    /**
     * Loading is skipped while ads are disabled, when the ad is already loaded, or when the ad
     * holder has not been created yet.
     */
    fun loadEndAd() {
        if (isAdsEnabled && !isEndAdReady()) {
            endAdViewHolder?.load()
        }
    }

    /**
     * Redraws both rows, for example after the subscription state changes, because their binding
     * reads subscriptionManager.isSubscribed. An unregistered row is skipped by
     * notifyViewerItemChanged.
     */
    fun refreshUserReactionAndBanner() {
        notifyViewerItemChanged(ViewerItem.USER_REACTIONS)
        notifyViewerItemChanged(ViewerItem.SUBSCRIBE_INDUCE_BANNER)
    }

    /**
     * Dispatches on holder class rather than view type. SimpleViewHolder rows (END, HORROR) and
     * the ad holder fall into the empty branch and get no per-bind data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ToonImageViewHolder -> toonImageHandler.bind(holder)
            is TranslatorsProfileViewHolder -> holder.bindTranslators(translators ?: emptyList())
            is TranslatorsNamesViewHolder -> holder.bindTranslators(translators ?: emptyList())
            is RecommendPresenter.RecommendTitleViewHolder ->
                recommendPresenter?.onBind(holder, ToonData(holder.itemViewType), null)
            is PatreonInfoViewHolder -> holder.setPatreonInfo(patreonPledgeState, patreonPledgeInfo, patreonAuthorInfo)
            is TranslateLikeItViewHolder -> holder.bindLikeIt(likeIt)
            is PplItemViewHolder -> pplItemHandler.bindItem(holder)
            is RecommendTitlesViewHolder -> holder.bind(getRecommendForViewType(holder.itemViewType))
            is SubscribeInduceBannerViewHolder ->
                holder.bindBanner(subscriptionManager.isSubscribed, viewerData.titleThumbnail)
            is UserReactionViewHolder ->
                holder.bindReactions(subscriptionManager.isSubscribed, userReactions, canShowUserReactions())
            is TitleInfoViewHolder -> footerHandler.bindTitleInfo(holder)
            is NextEpisodeInfoViewHolder ->
                holder.setEpisodeInfo(viewerData.nextEpisodeThumbnailUrl, viewerData.nextEpisodeTitle)
            else -> {}
        }
    }

    /**
     * Each ViewerItem maps to one layout here. Any view type not matched, including IMAGE's 0,
     * produces a toon image holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        createEndAdViewHolder(parent)
        when (ViewerItem.findByViewType(viewType)) {
            ViewerItem.TITLE_INFO -> {
                val binding = TitleInfoBinding.inflate(layoutInflater, parent, false)
                return TitleInfoViewHolder(binding)
            }
            ViewerItem.NEXT_EPISODE_INFO -> {
                val binding = NextEpisodeInfoBinding.inflate(layoutInflater, parent, false)
                return NextEpisodeInfoViewHolder(binding, nextEpisodeClickCallback)
            }
            ViewerItem.SUBSCRIBE_INDUCE_BANNER -> {
                // The footer handler gets the subscription manager just before it is wired in as
                // the click target, so its clicks can use it.
                footerHandler.subscriptionManager = subscriptionManager
                val binding = SubscribeInduceBannerBinding.inflate(layoutInflater, parent, false)
                return SubscribeInduceBannerViewHolder(binding, footerHandler::onClick)
            }
            ViewerItem.USER_REACTIONS -> {
                footerHandler.subscriptionManager = subscriptionManager
                // Only challenge and translated titles get a working report action. Every other
                // title type gets a callback that does nothing.
                val reportCallback: (View) -> Unit = when (titleType) {
                    TitleType.CHALLENGE -> { _ -> (context as ChallengeViewerActivity).onClickChallengeReport() }
                    TitleType.TRANSLATE -> { _ -> (context as FanTranslateViewerActivity).showReportDialog() }
                    else -> {
                        {}
                    }
                }

                // The share event is sent to GaTracker before sharing starts, and both use the
                // activity's screen name with the same label.
                val shareCallback: (View) -> Unit = { _ ->
                    (context as ViewerActivity).run {
                        GaTracker.sendEvent(getScreenName(), "BottomShare")
                        shareEpisodeWithEvent(getScreenName(), "BottomShare")
                    }
                }
                val binding = UserReactionBinding.inflate(layoutInflater, parent, false)
                return UserReactionViewHolder(
                    binding,
                    userReactions,
                    footerHandler::onClick,
                    reportCallback,
                    shareCallback
                )
            }
            ViewerItem.PATREON -> {
                val binding = PatreonBinding.inflate(layoutInflater, parent, false)
                return PatreonInfoViewHolder(binding)
            }
            ViewerItem.TRANS_LIKE_REPORT -> {
                val binding = TranslateLikeItBinding.inflate(layoutInflater, parent, false)
                // The listener is read when the click happens, so translateLikeItListener can be
                // assigned after this row exists.
                return TranslateLikeItViewHolder(binding, { translateLikeItListener?.onClick(it) })
            }
            // Translated titles show translator profiles and other titles show names only. Both
            // holders are bound with the translator list, or an empty list when it is null.
            ViewerItem.TRANS_CONTRIBUTOR -> {
                if (titleType == TitleType.TRANSLATE) {
                    val binding = TranslatorsProfileBinding.inflate(layoutInflater, parent, false)
                    return TranslatorsProfileViewHolder(binding, viewerData)
                } else {
                    val binding = TranslatorsNamesBinding.inflate(layoutInflater, parent, false)
                    return TranslatorsNamesViewHolder(binding)
                }
            }
            // Uses an empty presenter when setRecommendTitles was given null, so a holder can
            // still be created for the registered slot.
            ViewerItem.RECOMMEND_TITLES_DEPRECATED -> {
                return (recommendPresenter ?: RecommendPresenter(emptyArray())).createViewHolder(parent, null)
            }
            ViewerItem.BEST_COMMENT -> return commentGroupItemHandler.createViewHolder(parent)
            // A positive next episode number chooses the next-episode layout; otherwise only the
            // move-to-top layout is used. Both buttons read moveTopListener at click time.
            ViewerItem.END -> {
                if (viewerData.nextEpisodeNo > 0) {
                    val binding = ViewerNextEpBinding.inflate(layoutInflater, parent, false)
                    binding.btnMoveTop.setClickListener {
                        moveTopListener?.onClick(it)
                    }
                    return SimpleViewHolder(binding.root)
                } else {
                    val binding = ViewerMoveTopBinding.inflate(layoutInflater, parent, false)
                    binding.bottomTopButton.setClickListener {
                        moveTopListener?.onClick(it)
                    }
                    return SimpleViewHolder(binding.root)
                }
            }
            ViewerItem.PPL -> {
                val binding = PplVerticalBinding.inflate(layoutInflater, parent, false)
                return PplItemViewHolder(binding)
            }
            ViewerItem.HORROR -> {
                // The non-null assertion holds because HORROR is registered only when feartoonInfo
                // was present at construction. Any type other than the two named strings uses the
                // third layout.
                val layout = when (viewerData.feartoonInfo!!.feartoonType) {
                    "POGO" -> R.layout.layout_horror_type_2_view
                    "HORANG" -> R.layout.layout_horror_type_3_view
                    else -> R.layout.layout_horror_type_4_view
                }
                val view = layoutInflater.inflate(layout, parent, false)
                // Creating the horror row can fire the callback before the images finish loading.
                // Clearing it keeps onLoadFinished from running it a second time.
                horrorCallback?.invoke()
                horrorCallback = null
                return SimpleViewHolder(view)
            }
            // Both recommendation rows inflate the same layout and differ only in the section type
            // derived from the episode's product type.
            ViewerItem.RECOMMEND_AUTHOR -> {
                val binding = RecommendListBinding.inflate(layoutInflater, parent, false)
                val sectionType = RecommendSectionFactory.sectionTypeOf(viewerData.episodeProductType)
                return RecommendTitlesViewHolder(binding, sectionType, viewerData.titleName, titleType)
            }
            ViewerItem.RECOMMEND_RELATED -> {
                val binding = RecommendListBinding.inflate(layoutInflater, parent, false)
                val sectionType = RecommendSectionFactory.variantOf(viewerData.episodeProductType)
                return RecommendTitlesViewHolder(binding, sectionType, viewerData.titleName, titleType)
            }
            // Returns the shared instance made by createEndAdViewHolder at the top of this method.
            // Every ADS request therefore gets the same holder object.
            ViewerItem.ADS -> {
                AppLogger.debug("viewerEndAdViewHolder")
                return endAdViewHolder!!
            }
            else -> {
                val binding = ToonImageBinding.inflate(layoutInflater, parent, false)
                return ToonImageViewHolder(binding)
            }
        }
    }

    /**
     * Only image holders release anything on recycle, through toonImageHandler. Footer holders are
     * left as they are.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (ViewerItem.findByViewType(holder.itemViewType)) {
            ViewerItem.IMAGE -> toonImageHandler.recycle(holder as ToonImageViewHolder)
            else -> {}
        }
    }

    fun destroyEndAd() {
        endAdViewHolder?.destroy()
    }

    /**
     * Does not register PATREON, so it redraws only a Patreon row that one of the Patreon setters
     * has already added.
     */
    fun setPatreonPledgeCancelled() {
        this.patreonPledgeState = 2
        notifyViewerItemChanged(ViewerItem.PATREON)
    }

    /**
     * An empty title list is ignored, the same rule setTrendRecommend follows.
     */
    fun setAuthorRecommend(authorRecommendTitle: TitleRecommendResult) {
        authorRecommendTitle.let {
            if (CollectionUtils.isNotEmpty(it.titleList)) {
                authorRecommend = authorRecommendTitle
                registerViewerItem(ViewerItem.RECOMMEND_AUTHOR)
                notifyViewerItemChanged(ViewerItem.RECOMMEND_AUTHOR)
            }
        }
    }

    /**
     * Registering BEST_COMMENT here sets the lateinit handler before onCreateViewHolder can need
     * it for that row; the same pairing holds for setPplItemHandler and PPL.
     */
    fun setCommentGroupItemHandler(commentGroupItemHandler: CommentGroupItemHandler) {
        this.commentGroupItemHandler = commentGroupItemHandler
        registerViewerItem(ViewerItem.BEST_COMMENT)
        notifyViewerItemChanged(ViewerItem.BEST_COMMENT)
    }

    /**
     * Does not register a slot: TRANS_LIKE_REPORT exists only for translated titles, from init.
     * For other titles this update is stored but never shown.
     */
    fun setLikeIt(likeIt: LikeIt?) {
        this.likeIt = likeIt
        notifyViewerItemChanged(ViewerItem.TRANS_LIKE_REPORT)
    }

    fun setImagesOnly(imagesOnly: Boolean) {
        this.imagesOnly = imagesOnly
    }

    /**
     * The callback is captured when the next-episode holder is created, so setting it afterwards
     * does not reach a holder that already exists.
     */
    fun setNextEpisodeClickCallback(nextEpisodeClickCallback: (() -> Unit)?) {
        this.nextEpisodeClickCallback = nextEpisodeClickCallback
    }

    /**
     * Declaration order is display order. IMAGE comes first and is the only non-footer; the 15
     * footers follow, from HORROR to END.
     */
    enum class ViewerItem {
        IMAGE {
            override fun isFooter() = false
        },
        HORROR,
        PPL,
        ADS,
        TITLE_INFO,
        NEXT_EPISODE_INFO,
        SUBSCRIBE_INDUCE_BANNER,
        USER_REACTIONS,
        PATREON,
        TRANS_LIKE_REPORT,
        TRANS_CONTRIBUTOR,
        RECOMMEND_TITLES_DEPRECATED,
        RECOMMEND_AUTHOR,
        RECOMMEND_RELATED,
        BEST_COMMENT,
        END;

        open fun isFooter() = true

        /**
         * With 16 values and 15 footers this is ordinal minus 1, so HORROR is slot 0 and END is
         * slot 14. IMAGE gets -1.
         */
        val priority: Int
            get() = ordinal - (values().size - countFooterItems())
        /**
         * View types reuse the ordinal, so IMAGE is 0 and END is 15. None is -1, which keeps the
         * empty-slot marker unambiguous.
         */
        val viewType = ordinal

        companion object {
            /**
             * Returns null for an unknown type, which onCreateViewHolder treats like an image.
             */
            fun findByViewType(viewType: Int) = values().find { it.viewType == viewType }
            fun countFooterItems() = values().count { it.isFooter() }
        }
    }
}
