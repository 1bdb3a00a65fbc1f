/*
 * Shows the episode list for one webtoon title: a RecyclerView fed by EpisodeListViewModel, a
 * themed header image, a floating notice and a floating banner inflated from view stubs, a
 * one-time download coach and a fast scroller that hides itself. onCreate applies the theme before
 * setContentView so the layout inflates with it, builds the view model keyed by titleNo, then
 * observeViewModel ties each LiveData to the adapter and views. Episode clicks go through the
 * inner click handler, which uses the base class transition flag and sends free episodes through
 * age-grade checks and paid ones through a PurchaseWorker before WebtoonViewerActivity opens. The
 * companion builds the launch intent, and the overrides supply favorite requests and title data to
 * the base class.
 */
package com.naver.linewebtoon.episode.list

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.URLUtil
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.naver.linewebtoon.common.logger.AppLogger
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.common.nds.NdsScreen
import com.naver.linewebtoon.common.network.AuthException
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.event.ProductListExpansionEvent
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.tracking.TrackingEventHelper
import com.naver.linewebtoon.common.util.ClickThrottle
import com.naver.linewebtoon.common.util.DialogUtils
import com.naver.linewebtoon.common.util.LottieAnimationHelper
import com.naver.linewebtoon.common.web.WebViewerActivity
import com.naver.linewebtoon.common.widget.AnimationListenerAdapter
import com.naver.linewebtoon.common.widget.ViewHideOnScrollListener
import com.naver.linewebtoon.databinding.EpisodeListBinding
import com.naver.linewebtoon.databinding.FloatingBannerBinding
import com.naver.linewebtoon.databinding.FloatingNoticeBinding
import com.naver.linewebtoon.download.DownloaderActivity
import com.naver.linewebtoon.episode.EpisodeListBaseViewModel.ErrorState
import com.naver.linewebtoon.episode.list.adapter.EpisodeListAdapter
import com.naver.linewebtoon.episode.list.adapter.ItemDividerDecoration
import com.naver.linewebtoon.episode.list.detail.TitleInfoActivity
import com.naver.linewebtoon.episode.list.model.MyStarScore
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.EpisodeListViewModel
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.ListItem
import com.naver.linewebtoon.episode.purchase.PurchaseOptions
import com.naver.linewebtoon.episode.purchase.PurchaseWorker
import com.naver.linewebtoon.episode.purchase.ga.PurchaseGaLabels
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity
import com.naver.linewebtoon.setting.push.local.RemindPushWorker
import com.naver.linewebtoon.setting.push.model.PushType
import com.naver.linewebtoon.sns.ShareContent
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.ThemeUtils
import com.startapp.sdk.adsbase.StartAppAd
import com.tidee.ironservice.R
import io.reactivex.Observable

@TrackingScreen("WebtoonEpisodeList")
class EpisodeListActivity : EpisodeListBaseActivity() {

    /**
     * Assigned by setContentView in onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: EpisodeListBinding

    /**
     * Null until the first floatingNotice value inflates the stub; later values update this
     * binding in place.
     */
    private var floatingNoticeBinding: FloatingNoticeBinding? = null

    /**
     * Null until the first floatingBanner value inflates its stub, so hideCoachOnScroll returns
     * early and the overscroll callback passes null to hideAndGone, which then does nothing.
     */
    private var floatingBannerBinding: FloatingBannerBinding? = null

    /**
     * Assigned in onCreate before observeViewModel runs; every observer and click path reads it
     * after that.
     */
    private lateinit var viewModel: EpisodeListViewModel

    /**
     * Holds at most one purchase flow: a new paid-episode click disposes the previous worker,
     * onDestroy disposes the last one, and onActivityResult forwards results to it.
     */
    private var purchaseWorker: PurchaseWorker? = null

    /**
     * Shared by the adapter rows and the floating notice binding, so both route clicks through the
     * same guards.
     */
    private val clickHandler = EpisodeListClickHandler()

    /**
     * Created on first access, which is the assignment to the RecyclerView in onCreate.
     */
    private val adapter: EpisodeListAdapter by lazy {
        EpisodeListAdapter(clickHandler)
    }

    /**
     * Set only when setThemeByName finds a matching TitleTheme. While it is null, the first
     * episodeTitle value applies the title's own theme; onSaveInstanceState saves its name.
     */
    private var theme: TitleTheme? = null

    /**
     * True only when the title has more than 20 episodes; until then showFastScroller returns at
     * once.
     */
    private var isFastScrollable = false

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the hide runnable runs on that thread.
     */
    private val handler = Handler()

    /**
     * Posted with a 1500 ms delay by showFastScroller; each new post removes the pending one
     * first, so the timer restarts.
     */
    private val hideFastScrollerRunnable = Runnable {
        binding.fastScroller.hide()
    }

    /**
     * One instance gates the options-menu items and the three title click handlers, so they share
     * whatever state canClick keeps.
     */
    private val clickThrottle = ClickThrottle()

    private fun createShareContent(title: ListItem.EpisodeTitle): ShareContent {
        return ShareContent.Builder().apply {
            setAppLink(getTitleType().name)
            setContentType(title.titleNo)
            setShareUrl(title.titleName)
            setLinkUrl(title.linkUrl)
            setDescription(title.thumbnail)
            setHashTag(title.instagramShareImageUrl)
            setImageUrl(title.synopsis)
            setKakaoEnabled(false)
            setNote(title.titleAuthorName)

            // Read at share time, so it reflects whatever the fetchRetentionTitleInfo call made at
            // the end of observeViewModel has delivered by then; if nothing has arrived, the
            // content is shared without the popup fields.
            val retentionInfo = viewModel.retentionTitleInfo
            // The share popup, share image and Kakao sharing are enabled only when the retention info
            // exists and isValidShare is true.
            if (retentionInfo?.isValidShare == true) {
                setSubject(retentionInfo.sharePopupNotice)
                val applicationInfo = ApplicationPreferences.getInstance()
                // The share image path is relative and is joined to the contents base URL, the
                // same way the header background URL is built.
                setShareText("${applicationInfo.getContentsBaseUrl()}${retentionInfo.sharePopupImage}")
                setShareMessage(retentionInfo.snsShareMessage)
                setKakaoEnabled(true)
            }
        }.build()
    }

    /**
     * Receives event.dy from the view model's scroll callback. While the list is dragging or
     * settling, any non-zero value fades out the floating banner; a zero value or an idle list
     * leaves the banner alone.
     */
    private fun hideCoachOnScroll(position: Int) {
        val floatingBinding = floatingBannerBinding ?: return
        val bannerView = floatingBinding.root ?: return

        if (binding.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            if (position == 0) {
                return
            } else {
                hideAndGone(bannerView)
            }
        }
    }

    /**
     * isEnabled is set to false before the fade starts, so repeated calls during the fade (one per
     * scroll event, for example) start no second animation. The view stays disabled afterwards, so
     * later calls on it do nothing until something enables it again.
     */
    fun hideAndGone(view: View?) {
        AppLogger.debug("HideAndGone : isGOne?${view?.visibility == View.GONE} , enabled ${view?.isEnabled} : $view")
        if (view != null && view.visibility != View.GONE && view.isEnabled) {
            view.isEnabled = false
            val fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
            fadeOut.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.GONE
                }
            })
            view.startAnimation(fadeOut)
        }
    }

    /**
     * The view becomes VISIBLE only when the fade-in animation ends; isEnabled is left unchanged.
     */
    fun showAndVisible(view: View?) {
        if (view != null) {
            val fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
            fadeOut.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.VISIBLE
                }
            })
            view.startAnimation(fadeOut)
        }
    }

    /**
     * The stub root is null until showDownloadCoach inflates it, so this acts only on an inflated
     * coach that is still visible.
     */
    private fun hideDownloadCoach() {
        if (binding.downloadCoachStub.root != null && binding.downloadCoachStub.root.visibility == View.VISIBLE) {
            hideAndGone(binding.downloadCoachStub.root)
        }
    }

    /**
     * On first creation the theme name comes from the "theme" extra that create() puts; after
     * recreation it comes from the value onSaveInstanceState wrote. It must run before
     * setContentView so setTheme affects the inflated layout.
     */
    private fun restoreTheme(savedInstanceState: Bundle?) {
        val themeName: String? = if (savedInstanceState == null) {
            intent.getStringExtra("theme")
        } else {
            savedInstanceState.getString("theme")
        }
        if (savedInstanceState == null) { //최초 접근. 리마인드 푸시일 수 있음
            handleRemindPush()
        }
        // A null or unknown name leaves theme null, and the title's own theme is applied later
        // from the episodeTitle observer.
        setThemeByName(themeName)
    }

    /**
     * Places the item at 2/5 of the list height below the top rather than at the exact centre: a
     * 1000 px list gives a 400 px offset. If the list has no height yet, the offset is 0 and the
     * item goes to the top.
     */
    private fun scrollToPositionCentered(position: Int) {
        val viewHeight = binding.recyclerView.height
        val positionOffset = viewHeight * 2 / 5
        (binding.recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position, positionOffset)
    }

    /**
     * Registers one observer per LiveData, all tied to this activity's lifecycle, then starts the
     * retention info request that createShareContent reads. onCreate calls it once, after the view
     * model exists.
     */
    private fun observeViewModel() {
        viewModel.episodeTitle.observe(
            this,
            Observer { title ->
                title?.let {
                    // The title's theme applies only when the intent and saved state gave none;
                    // the fast scroller thumb is then read again from the theme attribute after
                    // setTheme.
                    if (theme == null) {
                        setThemeByName(title.theme)
                        binding.fastScroller.setThumbDrawable(this, R.attr.episodeListFastScrollerThumbDrawable)
                    }

                    // The list observer below updates the decoration at index 0, so it depends on
                    // this being the first decoration on the RecyclerView.
                    binding.recyclerView.addItemDecoration(
                        ItemDividerDecoration(
                            context = this,
                            drawableAttrResId = R.attr.episodeListBackground,
                            dividerAttrResId = R.attr.episodeListDivider,
                            dividerHeightResId = R.dimen.thin_divider
                        ).apply {
                            setFlag(false)
                        }
                    )

                    // The background URL is the contents base URL followed by the title's relative
                    // path.
                    GlideImageLoader.load(glideRequests, "${ApplicationPreferences.getInstance().getContentsBaseUrl()}${title.background}")
                        .apply(RequestOptions().dontAnimate())
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The image view's background is set to the colour of the bitmap's
                                // bottom-left pixel. Non-bitmap drawables keep the existing
                                // background, and a failed getPixel is logged and ignored.
                                // Returning false lets Glide still put the drawable into the
                                // target.
                                if (resource is BitmapDrawable) {
                                    try {
                                        binding.imageView.setBackgroundColor(
                                            resource.bitmap.getPixel(0, resource.bitmap.height - 1)
                                        )
                                    } catch (e: Exception) {
                                        AppLogger.logException(e, "extract color")
                                    }
                                }
                                return false
                            }

                            // Returning false here too leaves Glide's normal failure handling in
                            // place.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ) = false
                        })
                        .into(binding.imageView)

                    // showDownloadCoach makes its own checks, so the coach still appears at most
                    // once.
                    if (title.isDownloadable) {
                        showDownloadCoach() //사용자 최초 접근인 경우 process
                    }

                    logNdsScreen(NdsScreen.FeaturedEpisodeList)
                    setLanguage(title.language)
                    // Rebuilds the menu so onCreateOptionsMenu can set the download item's
                    // visibility from the loaded title.
                    supportInvalidateOptionsMenu()

                    // For example, 21 episodes enable the scroller and 20 do not. A later value
                    // with fewer episodes clears the flag but does not hide a scroller already
                    // made visible.
                    isFastScrollable = title.totalCount > 20
                    if (isFastScrollable) {
                        binding.fastScroller.visibility = View.VISIBLE
                    }

                    showFastScroller()
                }
            }
        )

        // Daily pass data can change any row, so the whole list is rebound.
        viewModel.dailyPassInfo.observe(
            this,
            Observer { dailyPassInfo ->
                adapter.setDailyPassInfo(dailyPassInfo)
                adapter.notifyDataSetChanged()
            }
        )

        // The divider decoration receives the index of the floating notice item, but only when the
        // list also holds a product header; otherwise it receives -1. For [title, header, notice,
        // …] that index is 2. invalidateItemDecorations is needed because only the decoration's
        // data changed, not the decoration itself.
        viewModel.listLiveData.observe(
            this,
            Observer { episodeList ->
                adapter.setItems(episodeList)

                val itemHeader = episodeList.firstOrNull { it is ListItem.ProductHeader }
                val itemNotice = episodeList.firstOrNull { it is ListItem.FloatingNotice }

                // The safe cast gives null when there is no decoration or the first one is another
                // type, and then the position update is skipped.
                val dividerDeco = if (binding.recyclerView.itemDecorationCount > 0) {
                    binding.recyclerView.getItemDecorationAt(0) as? ItemDividerDecoration
                } else {
                    null
                }

                if (itemHeader != null && itemNotice != null) {
                    val index = episodeList.indexOf(itemNotice)
                    dividerDeco?.setPosition(index)
                } else {
                    dividerDeco?.setPosition(-1)
                }
                binding.recyclerView.invalidateItemDecorations()
            }
        )

        // The first notice inflates the stub, and setup happens in the inflate listener, which
        // keeps that first notice. Later notices update the existing binding and replay the alarm
        // animation only while the notice is visible and the adapter reports the daily pass as
        // shown.
        val noticeListener =
            Observer<ListItem.FloatingNotice> { notice ->
                if (!binding.floatingNoticeStub.isInflated) {
                    binding.floatingNoticeStub.setOnInflateListener { _, view ->
                        DataBindingUtil.bind<FloatingNoticeBinding>(view)?.let {
                            floatingNoticeBinding = it
                            with(it) {
                                setNotice(notice)
                                setClickHandler(clickHandler)

                                val container = noticeContainer
                                // The background comes from the current theme attribute, so it
                                // follows the theme set by setThemeByName.
                                val typedArray = container.context.theme.obtainStyledAttributes(
                                    intArrayOf(R.attr.episodeFloatingNoticeBackground)
                                )
                                val backgroundDrawable = typedArray.getDrawable(0)
                                typedArray.recycle()
                                ViewCompat.setBackground(noticeContainer, backgroundDrawable)

                                dividerForFloating.visibility = View.VISIBLE

                                binding.recyclerView.addOnScrollListener(ViewHideOnScrollListener(root))
                            }
                        }
                    }
                    // ViewStubProxy returns a null viewStub once inflated, so the safe call
                    // prevents a second inflate.
                    binding.floatingNoticeStub.viewStub?.inflate()
                } else {
                    // This local shadows the activity binding and holds the floating notice
                    // binding, which is null if bind returned null in the inflate listener.
                    val binding = floatingNoticeBinding
                    binding?.let { floatingBinding ->
                        floatingBinding.setNotice(notice)
                        val dailyPassInfo = notice.dailyPassInfo
                        if (dailyPassInfo != null) {
                            if (floatingBinding.root.visibility == View.VISIBLE &&
                                adapter.isDailyPassShown(dailyPassInfo)
                            ) {
                                // The visible, shown case plays the alarm with range 0 to 77 and
                                // tells the adapter to show the daily pass; otherwise it plays
                                // with range 0 to 0.
                                LottieAnimationHelper.playAnimation(floatingBinding.lottieAlarm, 0, 77)
                                adapter.setDailyPassVisible(true)
                            } else {
                                LottieAnimationHelper.playAnimation(floatingBinding.lottieAlarm, 0, 0)
                            }
                        }
                    }
                }
            }
        viewModel.floatingNotice.observe(this, noticeListener)

        // -1 means rebind every row; any other value is the single adapter position to rebind.
        viewModel.itemCountChange.observe(
            this,
            Observer { index ->
                if (index != -1) {
                    adapter.notifyItemChanged(index)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        )

        viewModel.scrollToPosition.observe(
            this,
            Observer { position ->
                position?.let {
                    scrollToPositionCentered(it)
                }
            }
        )

        // None shows nothing, Network offers a retry that reloads the title, and BlindContent
        // shows a message and closes the screen. Any other state, and a null state, falls through
        // to the generic error dialog, which also finishes the activity.
        viewModel.errorState.observe(
            this,
            Observer { state ->
                state?.let {
                    when (state) {
                        ErrorState.None -> {
                            return@Observer
                        }
                        ErrorState.Network -> {
                            EpisodeListDialogs.showNetworkRetryDialog(this) {
                                viewModel.updateTitle(titleNo, getTitleType())
                            }
                            return@Observer
                        }
                        ErrorState.BlindContent -> {
                            EpisodeListDialogs.showMessageDialog(this, R.string.blind_webtoon_msg) { finish() }
                            return@Observer
                        }
                        else -> {
                        }
                    }
                }

                EpisodeListDialogs.showErrorDialog(this) { finish() }
            }
        )


        // The first banner inflates the stub, binds it and sends the display event from the
        // inflate listener; later banners only rebind the data. The click listener keeps the first
        // banner, so clicks use its linkUrl and bannerSeq even after later updates.
        viewModel.floatingBanner.observe(
            this,
            Observer { banner ->
                val stub = binding.floatingBannerStub
                when {
                    stub.isInflated && floatingBannerBinding != null -> {
                        floatingBannerBinding?.setBanner(banner)
                    }
                    else -> {
                        // The banner sequence number is the custom scope for both the display
                        // event and the click event.
                        val customScope = banner.bannerSeq.toString()
                        stub.setOnInflateListener { _, view ->
                            floatingBannerBinding = DataBindingUtil.bind(view)
                            floatingBannerBinding?.let { binding ->
                                with(binding) {
                                    setBanner(banner)
                                    root.setOnClickListener {
                                        GaTracker.sendEvent(
                                            "WebtoonEpisodeList",
                                            "FloatingBanner"
                                        )
                                        val param = GaTracker.createEvent(GaCustomEvent.FLOATING_BANNER_CLICK, customScope)
                                        GaTracker.send(param)

                                        val linkUrl = banner.linkUrl
                                        if (linkUrl.isNullOrEmpty().not()) {
                                            when {
                                                URLUtil.isNetworkUrl(linkUrl) ->
                                                    startActivity(
                                                        IntentUtils.createIntent(
                                                            this@EpisodeListActivity,
                                                            WebViewerActivity::class.java,
                                                            "url" to linkUrl
                                                        )
                                                    )

                                                linkUrl.startsWith("linewebtoon://") -> {
                                                    IntentUtils.startActivitySafely(
                                                        this@EpisodeListActivity,
                                                        Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
                                                    )
                                                }
                                                else -> {
                                                    AppLogger.error("[Notice url Error]: $linkUrl")
                                                }
                                            }
                                        }
                                        hideAndGone(binding.root) //팝업닫기
                                    }
                                }
                            }
                            val param = GaTracker.createEvent(GaCustomEvent.FLOATING_BANNER_DISPLAY, customScope)
                            GaTracker.send(param)
                        }
                        stub.viewStub?.inflate()
                    }
                }
            }
        )

        // Runs after every observer is registered; createShareContent reads its result later.
        viewModel.fetchRetentionTitleInfo()
    }

    /**
     * Free episode path. Titles that need no age-grade notice open directly. Otherwise a blocked
     * user gets a block dialog, and any other user must confirm the notice first. The dialogs'
     * dismiss callbacks reset the transition flag that onEpisodeItemClick set, so later clicks are
     * accepted again.
     */
    private fun handleNormalItemClick(item: ListItem.EpisodeItem, position: Int) {
        val currentTitle = viewModel.episodeTitle.value ?: return
        if (!currentTitle.isNeedAgeGradeNotice) {
            openWebtoonViewer(item.titleNo, item.episodeNo, position)
        } else {
            if (DialogUtils.isAgeGradeBlocked()) {
                EpisodeListDialogs.showAgeGradeBlockDialog(this) {
                    setTransitionStarted(false)
                }
            } else {
                EpisodeListDialogs.showAgeGradeNoticeDialog(this, item.titleNo, getTitleType(), {
                    openWebtoonViewer(item.titleNo, item.episodeNo, position)
                }) {
                    setTransitionStarted(false)
                }
            }
        }
    }

    /**
     * Paid episode path. It disposes any earlier worker, then starts a new one. On success it
     * refreshes daily pass info (daily pass titles only) and product rights, then opens the viewer
     * with alreadyCertified set to true. On failure or cancel it resets the transition flag.
     */
    private fun handlePurchaseItemClick(item: ListItem.EpisodeItem, position: Int) {
        val currentTitle = viewModel.episodeTitle.value ?: return
        purchaseWorker?.dispose()

        purchaseWorker = PurchaseWorker.create(
            this,
            viewModel.episodeTitle.value?.titleName,
            item.titleNo,
            item.episodeNo
        ).apply {
            start(
                PurchaseOptions(currentTitle.isNeedAgeGradeNotice),
                {
                    if (currentTitle.isDailyPassTitle) {
                        viewModel.fetchDailyPassInfo()
                    }
                    viewModel.fetchProductRights()
                    openWebtoonViewer(item.titleNo, item.episodeNo, position, true)
                },
                {
                    setTransitionStarted(false)
                }
            )
        }

        // This is true only for EpisodeType.PreviewProduct. Product items send false as the label
        // value.
        val isPreviewProduct = item.type() == ListItem.EpisodeType.PreviewProduct
        if (isPreviewProduct) {
            GaTracker.sendEvent("WebtoonEpisodeList", PurchaseGaLabels.PAID_CONTENTS_LIST.addedValue(true))
        }

        // Sent for both product kinds, labelled with whether the item was a preview.
        LineWebtoonApplication.getGaTracker().send(
            GaTracker.createEvent(
                GaCustomEvent.PURCHASE_PROCESS_CLICK,
                PurchaseGaLabels.PAID_CONTENTS_LIST.addedValue(isPreviewProduct)
            )
        )
    }

    /**
     * Acts only when the launch came from a REMIND push. restoreTheme calls it only on first
     * creation, so a recreated activity does not report the open again.
     */
    private fun handleRemindPush() {
        if (pushLog?.pushType == PushType.REMIND) {
            AppLogger.debug(" fromNotification : ${pushLog?.pushType}")
            RemindPushWorker.onRemindPushOpened(this, titleNo)
        }
    }

    /**
     * Stores the title's own theme even in night mode, so that theme is what gets saved, but
     * applies TitleTheme.black while night mode is on. An unknown or null name changes nothing.
     */
    private fun setThemeByName(name: String?) {
        TitleTheme.findThemeByName(name)?.let { newTheme ->
            theme = newTheme
            var overrideTheme: TitleTheme? = null
            if (ThemeUtils.isNightMode(this)) {
                overrideTheme = TitleTheme.black
            }
            setTheme((overrideTheme ?: newTheme).theme)
        }

    }

    /**
     * Shown only once, as recorded in ApplicationPreferences, and never for titles with
     * promotionFeartoonInfo. The flag is written before the stub inflates, so the coach counts as
     * shown even if inflation yields no view.
     */
    private fun showDownloadCoach() {
        viewModel.episodeTitle.value?.run {
            if (promotionFeartoonInfo != null) {
                return
            }
        }

        if (ApplicationPreferences.getInstance().isDownloadCoachShown()) {
            return
        }
        ApplicationPreferences.getInstance().setDownloadCoachShown(true)

        binding.downloadCoachStub.viewStub?.run {
            val root: View? = inflate()
            val downloadCoach: View? = root?.findViewById(R.id.download_coach)
            downloadCoach?.setOnClickListener {
                hideDownloadCoach()
            }
        }
    }

    /**
     * Each call restarts the 1.5 s hide timer, so the scroller stays on screen while scroll events
     * keep arriving.
     */
    private fun showFastScroller() {
        if (!isFastScrollable) return
        if (!binding.fastScroller.isVisible()) {
            binding.fastScroller.show()
        }

        handler.removeCallbacks(hideFastScrollerRunnable)
        handler.postDelayed(hideFastScrollerRunnable, 1500)
    }

    /**
     * Clears the transition flag before starting the viewer. The event label joins the numbers, so
     * title 123, episode 4 gives "123_4", and the adapter position is sent as the value.
     */
    private fun openWebtoonViewer(titleNo: Int, episodeNo: Int, position: Int, alreadyCertified: Boolean = false) {
        setTransitionStarted(false)
        startActivity(
            IntentUtils.createIntent(
                this,
                WebtoonViewerActivity::class.java,
                "titleNo" to titleNo,
                "episodeNo" to episodeNo,
                "alreadyCertified" to alreadyCertified
            )
        )
        GaTracker.sendEvent(
            "WebtoonEpisodeList",
            "EpisodeContent",
            position,
            "${titleNo}_$episodeNo"
        )
    }

    private fun openTitleInfo(title: ListItem.EpisodeTitle) {
        startActivity(IntentUtils.createIntent(this, TitleInfoActivity::class.java, "titleNo" to title.titleNo))
        GaTracker.sendEvent("WebtoonEpisodeList", "TitleInfo")
    }

    /**
     * Purchase steps that start other activities receive their results through the current worker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        purchaseWorker?.onActivityResult(requestCode, resultCode)
    }

    /**
     * The order matters: the theme must be set before setContentView, the view model must exist
     * before observeViewModel, and onContentViewReady runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        restoreTheme(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_episode_list)

        binding.recyclerView.apply {
            adapter = this@EpisodeListActivity.adapter
            // Any overscroll, at the top or the bottom, fades out the floating banner.
            layoutManager = OverScrollDetectableLayoutManager(this@EpisodeListActivity) { top ->
                AppLogger.debug("OverScrollDetectableLayoutManager top : $top")
                hideAndGone(floatingBannerBinding?.root)
            }

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // The factory builds the view model for this titleNo as WEBTOON. ViewModelProvider reuses
        // an existing instance across configuration changes, so the factory runs only when none
        // exists.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                @Suppress("UNCHECKED_CAST")
                return EpisodeListViewModel(titleNo, TitleType.WEBTOON) as U
            }
        }).get(EpisodeListViewModel::class.java).apply {
            // Hands showFastScroller and a handler that passes event.dy to hideCoachOnScroll to
            // the view model's scroll hook for this list.
            addRecyclerViewScrollEvent(binding.recyclerView, ::showFastScroller) { event ->
                hideCoachOnScroll(event.dy)
            }
        }

        observeViewModel()
        onContentViewReady()
    }

    /**
     * The download item is visible only for downloadable titles that are not daily pass titles.
     * Before the title loads, the item keeps the visibility set in the menu resource;
     * supportInvalidateOptionsMenu in the title observer runs this again.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menu?.findItem(R.id.action_download)?.let { menuItem ->
            viewModel.episodeTitle.value?.let {
                menuItem.isVisible = it.isDownloadable && !it.isDailyPassTitle
            }
        }
        return true
    }

    /**
     * Disposes the purchase flow before the base class tears the activity down.
     */
    override fun onDestroy() {
        purchaseWorker?.dispose()
        super.onDestroy()
    }

    /**
     * A throttled click returns false without calling super. An accepted click runs its action and
     * still passes the item to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (!clickThrottle.canClick()) {
            return false
        }

        when (item?.itemId) {
            R.id.action_info -> {
                viewModel.episodeTitle.value?.let {
                    openTitleInfo(it)
                }
            }
            R.id.action_download -> {
                // Opening the downloader also dismisses the download coach if it is showing.
                hideDownloadCoach()
                DownloaderActivity.start(this, titleNo)
                GaTracker.sendEvent("WebtoonEpisodeList", "Download")
            }
            R.id.action_share -> {
                viewModel.episodeTitle.value?.let {
                    EpisodeListDialogs.showShareDialog(
                        context = this,
                        content = createShareContent(it),
                        customScope = "WebtoonEpisodeList"
                    )
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    /**
     * Saves a theme only when one was resolved; restoreTheme reads it back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        theme?.let { outState.putString("theme", it.name) }
    }

    /**
     * Returns an empty string until the title has loaded.
     */
    override fun getTitleName() = viewModel.episodeTitle.value?.titleName ?: ""

    override fun getTitleType() = TitleType.WEBTOON

    /**
     * Receives clicks from adapter rows and the floating notice. As an inner class it uses the
     * activity's view model, throttle and transition flag.
     */
    inner class EpisodeListClickHandler {

        /**
         * Opens the title's firstEpisodeNo in the viewer directly, without the transition flag,
         * age-grade or purchase checks used for row clicks.
         */
        fun openFirstEpisode(titleViewModel: ListItem.EpisodeTitle) {
            startActivity(
                IntentUtils.createIntent(
                    this@EpisodeListActivity,
                    WebtoonViewerActivity::class.java,
                    "titleNo" to titleViewModel.titleNo,
                    "episodeNo" to titleViewModel.firstEpisodeNo
                )
            )
            GaTracker.sendEvent("WebtoonEpisodeList", "ViewFirstEp")
        }

        /**
         * Ignores items whose titleNo or episodeNo is 0, and any click while a transition is in
         * progress. The flag is set before routing; the paid and free handlers clear it when they
         * open the viewer or are cancelled, and EmptyHolder clears it at once.
         */
        fun onEpisodeItemClick(episodeListItem: ListItem.EpisodeItem, position: Int) {
            AppLogger.debug("onClickItem. titleNo : ${episodeListItem.titleNo}, episodeNo : ${episodeListItem.episodeNo}")
            if (episodeListItem.titleNo != 0 && episodeListItem.episodeNo != 0) {
                if (isTransitionStarted()) return
                setTransitionStarted(true)

                when (episodeListItem.type()) {
                    ListItem.EpisodeType.PreviewProduct, ListItem.EpisodeType.Product ->
                        handlePurchaseItemClick(episodeListItem, position)
                    ListItem.EpisodeType.Normal ->
                        handleNormalItemClick(episodeListItem, position)
                    ListItem.EpisodeType.EmptyHolder -> {
                        setTransitionStarted(false)
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * Logged-out users are sent to login and the rating stops there. Otherwise the user's
         * current score is fetched first, to choose between the already-rated prompt and the edit
         * dialog.
         */
        fun onRateClick(titleViewModel: ListItem.EpisodeTitle) {
            GaTracker.sendEvent("WebtoonEpisodeList", "Rate")
            if (!LoginManager.isLoggedIn()) {
                LoginManager.requestLogin(this@EpisodeListActivity)
                return
            } else {
                viewModel.fetchMyStarScore(
                    getMyStarScoreSuccessCallback(titleViewModel),
                    getMyStarScoreFailCallback()
                )
            }
        }

        fun onTitleInfoClick(titleViewModel: ListItem.EpisodeTitle) {
            if (!clickThrottle.canClick()) {
                return
            }
            openTitleInfo(titleViewModel)
        }

        fun onTitleNameClick(titleViewModel: ListItem.EpisodeTitle) {
            if (!clickThrottle.canClick()) {
                return
            }
            openTitleInfo(titleViewModel)
        }

        fun onTitleCoverClick(titleViewModel: ListItem.EpisodeTitle) {
            if (!clickThrottle.canClick()) {
                return
            }
            openTitleInfo(titleViewModel)
        }

        /**
         * Expansion analytics are sent only when a closed header is being opened; the open flag
         * toggles in both directions.
         */
        fun onProductHeaderClick(productHeader: ListItem.ProductHeader) {
            if (!productHeader.open) {
                viewModel.episodeTitle.value?.let {
                    TrackingEventHelper.sendTitleEvent(
                        this@EpisodeListActivity,
                        ProductListExpansionEvent(productHeader.hasDiscounted).getEventName(),
                        it.titleNo,
                        titleName = it.titleName.orEmpty()
                    )

                    GaTracker.ProductTracker.sendProductListExpansion(it.titleNo, it.titleName.orEmpty())
                }
            }
            viewModel.setProductHeaderOpen(!productHeader.open)
        }

        /**
         * Uses the same URL routing as the floating banner. The Notice event is sent whenever a
         * link URL exists, even an empty one, but not when it is null.
         */
        fun onNoticeClick(floatingNotice: ListItem.FloatingNotice) {
            floatingNotice.titleNotice?.linkUrl?.let { url ->
                if (url.isNotEmpty()) {
                    when {
                        URLUtil.isNetworkUrl(url) ->
                            startActivity(
                                IntentUtils.createIntent(
                                    this@EpisodeListActivity,
                                    WebViewerActivity::class.java,
                                    "url" to url
                                )
                            )

                        url.startsWith("linewebtoon://") -> {
                            IntentUtils.startActivitySafely(this@EpisodeListActivity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                        else -> {
                            AppLogger.error("[Notice url Error]: $url")
                        }
                    }
                }

                GaTracker.sendEvent("WebtoonEpisodeList", "Notice")
            }
        }

        /**
         * Stores the fetched score on the header item before either dialog, so showScoreEditDialog
         * starts from that value.
         */
        private fun getMyStarScoreSuccessCallback(title: ListItem.EpisodeTitle):
                (MyStarScore) -> Unit = { myStarScore ->
            // update my score on title info viewModel
            title.myStarScore = myStarScore.score

            if (myStarScore.isHasScore) {
                EpisodeListDialogs.showAlreadyRatedDialog(this@EpisodeListActivity) {
                    showScoreEditDialog(title)
                }
            } else {
                showScoreEditDialog(title)
            }
        }

        /**
         * On success, applyRate updates the header item with the submitted rate.
         */
        private fun getSetStarScoreSuccessCallback(title: ListItem.EpisodeTitle):
                (Float) -> Unit = { rate: Float ->
            // update average score title info viewModel
            title.applyRate(rate)
        }

        /**
         * Network errors show a dialog and auth errors ask for login; any other throwable is
         * ignored.
         */
        private fun getMyStarScoreFailCallback(): (Throwable) -> Unit = { it: Throwable ->
            when (it) {
                is NetworkException -> EpisodeListDialogs.showNetworkErrorDialog(this@EpisodeListActivity)
                is AuthException -> {
                    LoginManager.requestLogin(this@EpisodeListActivity)
                }
            }
        }

        /**
         * Submitting a rating calls fetchStarScore with the chosen value; failures go to the same
         * handler used for the score lookup.
         */
        private fun showScoreEditDialog(title: ListItem.EpisodeTitle) {
            EpisodeListDialogs.showRateDialog(
                this@EpisodeListActivity,
                "WebtoonEpisodeList",
                title.myStarScore
            ) {
                viewModel.fetchStarScore(
                    it,
                    getSetStarScoreSuccessCallback(title),
                    getMyStarScoreFailCallback()
                )
            }
        }
    }

    companion object {
        /**
         * Puts titleNo and the optional theme name. With a null theme, restoreTheme reads null and
         * the title's own theme applies once it loads.
         */
        fun create(context: Context, titleNo: Int, extraTheme: String? = null): Intent {
            return IntentUtils.createIntent(
                context,
                EpisodeListActivity::class.java,
                "titleNo" to titleNo,
                "theme" to extraTheme
            ).apply {
                IntentUtils.applyDefaultFlags(this)
            }
        }

        /**
         * start, startActivity and openFeaturedTitle all end in startWithTheme with no theme.
         */
        @JvmStatic
        fun start(context: Context, titleNo: Int) {
            startWithTheme(context, titleNo, null)
        }

        @JvmStatic
        fun startActivity(context: Context, titleNo: Int) {
            start(context, titleNo)
        }

        /**
         * Opens the webtoon a challenge title was promoted to.
         */
        @JvmStatic
        fun openFeaturedTitle(context: Context, titleNo: Int) {
            start(context, titleNo)
        }

        @JvmStatic
        fun startWithTheme(context: Context, titleNo: Int, extraTheme: String?) {
            context.startActivity(create(context, titleNo, extraTheme))
        }
    }

    override fun refreshView() {
    }

    /**
     * Reloads the list through the same view model call used in onResume.
     */
    override fun refreshEpisodes() {
        viewModel.onResume()
    }

    /**
     * Each favorite request logs its event when the method is called, before anyone subscribes to
     * the returned Observable.
     */
    override fun requestAddFavorite(): Observable<Boolean> {
        GaTracker.sendEvent("WebtoonEpisodeList", "Favorite")
        return WebtoonAPI.addFavorite(titleNo)
    }

    override fun requestAddPromotionFavorite(promotionName: String): Observable<String> {
        GaTracker.sendEvent("WebtoonEpisodeList", "Favorite")
        return WebtoonAPI.addPromotionFavorite(titleNo, promotionName)
    }

    override fun requestRemoveFavorite(): Observable<Boolean> {
        GaTracker.sendEvent("WebtoonEpisodeList", "UnFavorite")
        return WebtoonAPI.removeFavorite(titleNo)
    }

    /**
     * Only the status query sends no analytics event.
     */
    override fun requestFavoriteStatus(): Observable<Boolean>? {
        return WebtoonAPI.getFavoriteStatus(titleNo)
    }

    override fun isFavoriteAvailable(): Boolean {
        return true
    }

    override fun getFavoriteExceedMessage() : String {
        return getString(R.string.favorite_exceed_count_webtoon)
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including the pause caused by opening a viewer or dialog activity
        // from this screen.
        StartAppAd.showAd(this)
    }

    /**
     * When other activities of this task lie below, Up just finishes to return to them; as the
     * task root, the base class handles Up.
     */
    override fun handleUpNavigation() {
        if (!isTaskRoot) {
            finish()
        } else {
            super.handleUpNavigation()
        }
    }

    /**
     * Reports overscroll by comparing the distance asked for with the distance the layout actually
     * scrolled.
     */
    class OverScrollDetectableLayoutManager(context: Context, private val overScrollListener: (top: Boolean) -> Unit) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
        override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
            val scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state)
            // For example, dy 30 with only 10 consumed leaves 20, so the end was reached and the
            // listener gets false; dy -30 with -10 consumed leaves -20, the top, and it gets true.
            // A fully consumed scroll calls nothing.
            val overScroll = dy - scrollVerticallyBy
            when {
                overScroll > 0 -> overScrollListener(false)
                overScroll < 0 -> overScrollListener(true)
            }

            return scrollVerticallyBy
        }
    }
}
