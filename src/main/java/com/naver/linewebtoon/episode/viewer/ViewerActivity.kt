/*
 * An abstract base activity for the episode viewer: it sets the window up to draw edge to edge,
 * reads the title and episode numbers from the launching intent, and leaves loading and state to a
 * ViewerViewModel supplied by subclasses. When episode data arrives through onEpisodeDataLoaded,
 * it sets the screen title, saves read state to the local database on an IO dispatcher and may
 * then offer a favorite-recommendation dialog. Load failures go through handleLoadError to a
 * single "error_dialog" slot. Favorite changes come back through SubscriptionManager callbacks,
 * and a required login returns through onActivityResult under REQUEST_CODE_LOGIN. Subclasses
 * supply viewModel, favoriteController, getScreenName and loadEpisodeContent, and viewModel is
 * already read inside onCreate.
 */
package com.naver.linewebtoon.episode.viewer

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.NavUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.ad.AdInitializer
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.CloseableDialogFragment
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.CommonDialogs
import com.naver.linewebtoon.base.FacebookCallerActivity
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.BlindContentException
import com.naver.linewebtoon.common.network.CannotLoadLocalImageException
import com.naver.linewebtoon.common.network.ContentNotFoundException
import com.naver.linewebtoon.common.network.PreviewProductError
import com.naver.linewebtoon.common.network.PreviewProductException
import com.naver.linewebtoon.common.network.UnableToLoadEpisodeException
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.toast.ToastHelper
import com.naver.linewebtoon.common.tracking.TrackingEventHelper
import com.naver.linewebtoon.common.tracking.ga.GaTracker.ProductTracker
import com.naver.linewebtoon.common.tracking.TrackingEvent
import com.naver.linewebtoon.common.tracking.ga.GaTrackable
import com.naver.linewebtoon.common.util.DialogUtils
import com.naver.linewebtoon.download.DownloaderActivity
import com.naver.linewebtoon.episode.FirstShareDialog
import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.list.subscription.SubscriptionManager
import com.naver.linewebtoon.episode.viewer.loading.LoadingCoverController
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.policy.coppa.CoppaPrivacyPolicyDialog
import com.naver.linewebtoon.setting.push.NotificationChannelType
import com.naver.linewebtoon.sns.ShareDialogFragment
import com.naver.linewebtoon.util.ThemeUtils
import com.tidee.ironservice.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The listener interfaces let the dialogs created here call back into onRetry, onDialogConfirm and
 * onDialogCancel, and let SubscriptionManager report favorite changes to this activity.
 */
abstract class ViewerActivity : FacebookCallerActivity(), CloseableDialogFragment.DialogListener,
    CommonDialogs.DialogListener, SubscriptionManager.EpisodeListView, GaTrackable {

    /**
     * Created in onCreate with this activity as both context and list view, and disposed in
     * onDestroy; touching it before onCreate throws because it is lateinit.
     */
    lateinit var subscriptionManager: SubscriptionManager
    /**
     * Created in onCreate and released in onDestroy before super.onDestroy runs; on a restored
     * instance it is set straight to TERMINATE.
     */
    protected lateinit var loadingCoverController: LoadingCoverController

    /**
     * Stays SCROLL until a subclass calls setViewerType; it is readable only through
     * viewerTypeValue.
     */
    private var viewerType: ViewerType = ViewerType.SCROLL

    /**
     * Last value accepted by updateLanguage; because it starts as null, a first call with null
     * changes nothing.
     */
    private var titleLanguage: String? = null

    /**
     * Provides titleNo, episodeNo and the loaded viewer data, and it is already used in onCreate,
     * so subclasses must make it available by then.
     */
    protected abstract val viewModel: ViewerViewModel

    /**
     * May be null, in which case the favorite callbacks update no UI.
     */
    protected abstract val favoriteController: ViewerCommentListener?

    abstract fun getScreenName(): String

    /**
     * Sends the same confirm event to three trackers; it returns silently if no viewer data is
     * loaded yet. Callers invoke it only for WEBTOON titles, after subscribing.
     */
    private fun trackTitleView() {
        val viewerData = viewModel.getViewerData() ?: return
        val titleNo = viewerData.titleNo
        val titleName = viewerData.titleName

        val eventBuilder = TrackingEvent.FavoriteRecommendConfirm
        TrackingEventHelper.sendTitleEvent(this, eventBuilder.viewCategory, titleNo, TitleType.WEBTOON.name, titleName, null)
        LineWebtoonApplication.getTracker().send(GaTracker.favoriteRecommendConfirm(titleName, titleNo))
        ProductTracker.trackEvent(eventBuilder.viewCategory)
    }

    /**
     * Shows a non-cancelable recommendation dialog whose buttons end in onDialogConfirm or
     * onDialogCancel, then sends show events only for WEBTOON titles that already have viewer
     * data.
     */
    private fun showFavoriteRecommendDialog() {
        if (supportFragmentManager.isDestroyed) {
            return
        }
        showDialogSafely(supportFragmentManager, "favorite_recommendation") {
            FavoriteRecommendDialog().apply {
                setDialogListener(this@ViewerActivity)
                isCancelable = false
                arguments = createFavoriteRecommendArgs()
            }
        }
        if (titleType != TitleType.WEBTOON) {
            return
        }
        viewModel.getViewerData()?.let { viewerData ->
            val eventBuilder = TrackingEvent.FavoriteRecommendShow
            val titleNo = viewerData.titleNo
            val titleName = viewerData.titleName
            TrackingEventHelper.sendTitleEvent(
                this@ViewerActivity,
                eventBuilder.viewCategory,
                titleNo,
                TitleType.WEBTOON.name,
                titleName,
                currentEpisodeNo
            )
            LineWebtoonApplication.getTracker().send(GaTracker.favoriteRecommendShow(titleName, titleNo))
            ProductTracker.trackEvent(eventBuilder.viewCategory)
        }
    }

    /**
     * Hands the inherited disposables container to AdInitializer, so ad setup subscriptions are
     * held together with the activity's other subscriptions.
     */
    private fun initAds() {
        AdInitializer.initialize(disposables)
    }

    /**
     * Empty string rather than null when no viewer data is loaded.
     */
    private val titleNameOrEmpty: String
        get() = viewModel.getViewerData()?.titleName.orEmpty()

    protected val currentEpisodeNo: Int
        get() = viewModel.episodeNo

    private val titleType: TitleType
        get() = viewModel.getTitleType()

    /**
     * Overrides an inherited titleNo by reading the view model, so it is -1 or whatever was last
     * reset until an intent is parsed.
     */
    override val titleNo: Int
        get() = viewModel.titleNo

    /**
     * Read-modify-write of the window attributes: on ORs the bits in, off ANDs with their inverse.
     * Example: flags 0x0500 with bits 0x0400 turned off gives 0x0100. Writing win.attributes back
     * is what applies the change.
     */
    private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * Below Lollipop the status bar is made translucent by flag; from Lollipop on that flag is
     * cleared and a transparent color is set instead. The layout flags let content extend under
     * the system bars. Light navigation-bar icons are requested only in day mode on Android O or
     * newer.
     */
    private fun configureSystemUi() {
        // transparent status bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        } else {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }

        val visibility = if (!ThemeUtils.isNightMode(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        else
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = visibility

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // let the content draw into the display cutout area
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    /**
     * Each layerState change shows or hides the action bar and adds or clears FLAG_FULLSCREEN with
     * it, so the toolbar and status bar appear together. Observing with this activity as owner
     * stops updates once it is destroyed; nothing happens when there is no support action bar.
     */
    private fun observeActionBarVisibility() {
        val model = viewModel
        model.layerState.observe(this, Observer { layerState ->
            supportActionBar?.apply {
                if (model.isToolbarLayerVisible(layerState)) {
                    show()
                    clearFullScreenFlag()
                } else {
                    hide()
                    addFullScreenFlag()
                }
            }
        })
    }

    private fun openDownloader(titleNo: Int) {
        DownloaderActivity.start(this, titleNo)
    }

    /**
     * Passes the screen name and "BarShare" as click-tracking parameters.
     */
    private fun shareFromActionBar() = shareEpisodeWithEvent(getScreenName(), "BarShare")

    /**
     * Does nothing unless both conversions produced a value. The database work runs on
     * Dispatchers.IO and returns whether to offer the favorite popup; the dialog itself is shown
     * back on the coroutine's main context. Since it runs in lifecycleScope, the job is cancelled
     * when the activity is destroyed.
     */
    private fun saveLocalData(episode: Episode?, recentEpisode: RecentEpisode?) {
        if (episode == null || recentEpisode == null) {
            return
        }
        lifecycleScope.launch {
            val showFavoritePopup = withContext(Dispatchers.IO) {
                try {
                    val helper = getHelper()
                    var isSavedOpenEpisode = false
                    // blockingGet waits for the query result, which is acceptable only because
                    // this runs on the IO dispatcher.
                    val localEpisode = DatabaseDualRWHelper.Episodes.findByEpisodeId(helper, episode.episodeId).blockingGet()
                    // A first-time episode is stored as read with count 1; an episode seen before
                    // only has its userReadCount raised by one.
                    if (localEpisode.isEmpty()) {
                        episode.read = true
                        episode.readTime = Date()
                        episode.language = recentEpisode.language
                        episode.userReadCount = 1
                        isSavedOpenEpisode = DatabaseDualRWHelper.Episodes.insert(helper, episode) > 0
                    } else {
                        localEpisode[0].let { savedMock ->
                            savedMock.userReadCount += 1
                            DatabaseDualRWHelper.Episodes.update(helper, savedMock)
                        }
                    }
                    // Only a fresh insert can lead to the popup, so rereading an episode never
                    // triggers it.
                    if (!isSavedOpenEpisode) {
                        return@withContext false
                    }

                    val oneHourAgo = Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1))
                    // Exactly three episodes of this title read within the last hour are required;
                    // a fourth new one in that hour gives 4 and stops here.
                    if (DatabaseDualRWHelper.Episodes.countReadSince(
                            helper,
                            episode.titleNo,
                            episode.titleType,
                            oneHourAgo
                        ) != 3L
                    ) {
                        return@withContext false
                    }
                    // The total read count for the title must also be exactly 3. Example: a reader
                    // opens episodes 1, 2 and 3 of a new title within an hour, so both counts are
                    // 3 and the popup may show; episode 4 gives 4 and 4, so it does not.
                    val shouldOpenFavoriteRecommendDialog =
                        DatabaseDualRWHelper.Episodes.countRead(helper, episode.titleNo, episode.titleType) == 3L
                    // Logged-in users are offered the popup only if the first favorite status
                    // value is false; an error while waiting for it counts as no popup.
                    if (shouldOpenFavoriteRecommendDialog && LoginManager.isLoggedIn()) {
                        return@withContext try {
                            !favoriteStatus.blockingFirst()
                        } catch (e: Throwable) {
                            false
                        }
                    }
                    return@withContext shouldOpenFavoriteRecommendDialog
                } catch (e: Exception) {
                    AppLogger.warn(e)
                    return@withContext false
                }
            }
            // The view model gets the final say on the main thread, after the IO work.
            if (showFavoritePopup && !viewModel.shouldSkipFavoriteRecommend()) {
                showFavoriteRecommendDialog()
            }
        }
    }

    /**
     * No-op on null data. Besides the GA view event it logs a content-view event whose id joins
     * title name and episode number, for example "Tower_EP12".
     */
    protected open fun sendEpisodeViewEvents(nVData: EpisodeViewerData?, viewerType: ViewerType, isNoticeExists: Boolean) {
        if (nVData == null) return
        LineWebtoonApplication.getTracker().send(GaTracker.episodeView(nVData, titleType, viewerType, isNoticeExists))
        AppLogger.debug("EPISODE UPDATE WEEKDAY : %s", nVData.updateWeekday)

        val bundle = Bundle()
        bundle.putString("fb_content_type", "product")
        bundle.putString("fb_content_id", nVData.titleName + "_EP" + nVData.episodeNo)
        bundle.putString("episodeNo", nVData.episodeNo.toString())
        TrackingEventHelper.logEvent(this, "fb_mobile_content_view", bundle)
    }

    /**
     * The data goes into the view model first because saveCurrentEpisodeLocally builds its Episode
     * and RecentEpisode from the view model.
     */
    open fun applyEpisodeData(episodeViewerData: EpisodeViewerData) {
        viewModel.setViewerData(episodeViewerData)
        title = episodeViewerData.episodeTitle
        saveCurrentEpisodeLocally()
    }

    /**
     * CLEAR_TOP with SINGLE_TOP lets an existing parent activity be reused and receive the titleNo
     * extra instead of stacking a new copy.
     */
    override fun addUpIntentExtras(upIntent: Intent) {
        super.addUpIntentExtras(upIntent)
        upIntent.putExtra("titleNo", titleNo)
        upIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
    }

    /**
     * CUT and MOTION viewers set requestedOrientation to 1; other types leave the current
     * orientation request unchanged.
     */
    protected fun setViewerType(viewerType: ViewerType) {
        this.viewerType = viewerType
        if (viewerType == ViewerType.CUT || viewerType == ViewerType.MOTION) {
            requestedOrientation = 1
        }
    }

    protected val viewerTypeValue: ViewerType
        get() = viewerType

    /**
     * Reached from the no-internet dialog, whose listener is this activity.
     */
    override fun onRetry() {
        reloadViewerData()
    }

    /**
     * Delegates entirely to the view model; it is used by onCreate, onNewIntent and onRetry.
     */
    protected fun reloadViewerData() {
        viewModel.onEpisodeLoaded()
    }

    /**
     * Skips when the activity is finishing, the manager is destroyed or a fragment with this tag
     * already exists, so a tag holds at most one dialog; the generator runs only when the dialog
     * will really be added. commitAllowingStateLoss avoids an exception after state was saved, at
     * the cost of the dialog possibly not being restored.
     */
    protected fun showDialogSafely(fragmentManager: FragmentManager, tag: String, generator: () -> Fragment) {
        if (isFinishing || fragmentManager.isDestroyed || fragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        transaction.add(generator(), tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * The dialog cannot be dismissed by touch, and both its button and a cancel close the
     * activity. It shares the "error_dialog" tag with showNoInternetDialog, so whichever comes
     * first is the one shown.
     */
    protected open fun showErrorDialog(errorMessageId: Int) {
        showDialogSafely(supportFragmentManager, "error_dialog") {
            CommonDialog.newInstance(this, errorMessageId).apply {
                setDialogCancelable(false)
                setButtonText(R.string.close)
                setOnCancelListener(DialogInterface.OnCancelListener { finish() })
                setButtonListener(object : CommonDialog.DialogButtonListener() {
                    override fun onButtonClick() {
                        finish()
                    }
                })
            }
        }
    }

    /**
     * The window is configured before setContentView. A fresh start parses the intent and loads; a
     * restored instance reloads only if the view model lost its data, otherwise it just restores
     * the title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        configureSystemUi()
        setContentView(R.layout.episode_viewer)

        // Use Music stream for volume key, that affects only to music volume.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // Created before any loading so subscription callbacks already have a target.
        subscriptionManager = SubscriptionManager(this, this)
        loadingCoverController = LoadingCoverController(this)

        if (savedInstanceState == null) {
            val intent = intent
            loadEpisodeFromIntent(intent)
            reloadViewerData()
        } else {
            // check viewerData existed
            viewModel.getViewerData().let {
                if (it == null) {
                    reloadViewerData()
                } else {
                    title = it.episodeTitle
                }
            }

            // A restored first-share dialog is dismissed rather than shown again.
            supportFragmentManager.findFragmentByTag("first_share_dialog")?.let {
                (it as? FirstShareDialog)?.dismiss()
            }

            // A restored error dialog is removed, since the load state it described is gone.
            supportFragmentManager.findFragmentByTag("error_dialog")?.apply {
                supportFragmentManager.beginTransaction().remove(this).commit()
            }

            (supportFragmentManager.findFragmentByTag("favorite_recommendation") as? FavoriteRecommendDialog)?.setDialogListener(
                this
            )

            DialogUtils.handleAgeGradeDialog(this, true)
            DialogUtils.handleTitleDialog(this, titleNo, titleType, true, null)
            // Any loading cover is ended straight away for a restored instance.
            loadingCoverController.update(LoadingState.TERMINATE)
        }

        initAds()
        observeActionBarVisibility()
    }

    private fun addFullScreenFlag() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun clearFullScreenFlag() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Returning true makes the inflated viewer menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.episode_viewer, menu)
        return true
    }

    /**
     * Tracking is sent after each action, and every item, handled or not, still goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_download -> {
                openDownloader(titleNo)
                GaTracker.sendEvent(this.getScreenName(), "Download")
            }
            R.id.action_share -> {
                shareFromActionBar()
                GaTracker.sendEvent(this.getScreenName(), "ShareEpisode")
            }
            R.id.more_menu -> {
                GaTracker.sendEvent(this.getScreenName(), "More")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Completes the flow started in onDialogConfirm: after a successful login the pending
     * subscribe is carried out.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // To process subscription title after auth.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            subscriptionManager.subscribe()
            if (titleType == TitleType.WEBTOON) {
                trackTitleView()
            }
        }
    }

    /**
     * Refreshes the favorite control, then sends a GA add event that records whether feartoonInfo
     * is present. When adding while update notifications are off at system level, non-TRANSLATE
     * titles get the system notification prompt instead of the toast; TRANSLATE titles always get
     * the toast.
     */
    override fun onSubscribeChanged(favorite: Boolean) {
        favoriteController?.refreshFavorite()
        if (favorite) {
            LineWebtoonApplication.getTracker()
                .send(GaTracker.favoriteAdd(titleNo, titleType.name, viewModel.getViewerData()?.feartoonInfo != null))
        }
        when {
            favorite -> {
                val type: NotificationChannelType = NotificationChannelType.UPDATE
                if (NotificationChannelType.isEnabledOnSystem(this, type)) {
                    ToastHelper.show(this, R.layout.toast_default, getString(R.string.add_favorite), Toast.LENGTH_SHORT)
                } else {
                    if (titleType != TitleType.TRANSLATE) {
                        NotificationChannelType.showSystemNotificationDialog(this, type, false)
                    } else {
                        ToastHelper.show(this, R.layout.toast_default, getString(R.string.add_favorite), Toast.LENGTH_SHORT)
                    }
                }
            }
            else -> ToastHelper.show(this, R.layout.toast_default, getString(R.string.remove_favorite), Toast.LENGTH_SHORT)
        }
    }

    override fun onSubscribeStateUpdated(enabled: Boolean) {
        favoriteController?.setFavoriteEnabled(enabled)
    }

    /**
     * With no parent intent the activity simply finishes. The parent is started only when the task
     * must be rebuilt or this is the task root, so backing out of a deep link lands on the parent
     * screen; otherwise finishing returns to the existing stack. If anything throws, the error is
     * only logged and the activity stays open.
     */
    override fun onBackPressed() {
        try {
            val upIntent: Intent? = NavUtils.getParentActivityIntent(this)
            if (upIntent == null) {
                finish()
                return
            }
            addUpIntentExtras(upIntent)
            if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot) {
                startActivity(upIntent)
            }
            finish()
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }

    /**
     * setIntent makes later getIntent calls see the new intent; content reloads only when the
     * title or episode actually changed.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (loadEpisodeFromIntent(intent)) {
            reloadForNewIntent()
            reloadViewerData()
        }
    }

    protected open fun reloadForNewIntent() {
        loadEpisodeContent()
    }

    protected abstract fun loadEpisodeContent()

    /**
     * The loading cover is released before super.onDestroy, and subscriptions are disposed after
     * it.
     */
    override fun onDestroy() {
        loadingCoverController.release()
        super.onDestroy()
        subscriptionManager.dispose()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        GlideApp.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        GlideApp.get(this).trimMemory(level)
    }

    /**
     * The tag is ignored, so every dialog that reports to this activity is just dismissed on
     * cancel.
     */
    override fun onDialogCancel(dialog: Dialog, tag: String?) {
        dialog.dismiss()
    }

    /**
     * The tag is ignored here too: any confirm subscribes right away when logged in, or starts
     * login and lets onActivityResult finish the job.
     */
    override fun onDialogConfirm(dialog: Dialog, tag: String?) {
        dialog.dismiss()

        if (LoginManager.isLoggedIn()) {
            subscriptionManager.subscribe()
            if (titleType == TitleType.WEBTOON) {
                trackTitleView()
            }
        } else {
            LoginManager.requestLogin(this, REQUEST_CODE_LOGIN)
        }
    }

    /**
     * Reads titleNo and episodeNo from the query of the intent's uri, or from its extras when it has no uri.
     *
     * @return true if episodeNo or titleNo changed, otherwise false
     */
    protected open fun loadEpisodeFromIntent(intent: Intent): Boolean {
        // -1 marks a value that is missing or not a number.
        var newTitleNo = -1
        var newEpisodeNo = -1
        // When the intent has a URI its extras are ignored entirely, even if the query lacks a
        // parameter.
        intent.data?.let {
            val titleNoStr = it.getQueryParameter("titleNo") ?: (-1).toString()
            val episodeNoStr = it.getQueryParameter("episodeNo") ?: (-1).toString()

            // Trimming drops spaces and control characters; "?titleNo= 95 &episodeNo=x" gives
            // title 95 and episode -1.
            newTitleNo = titleNoStr.trim { ch -> ch <= ' ' }.toIntOrNull() ?: -1
            newEpisodeNo = episodeNoStr.trim { ch -> ch <= ' ' }.toIntOrNull() ?: -1
        } ?: run {
            newTitleNo = intent.getIntExtra("titleNo", -1)
            newEpisodeNo = intent.getIntExtra("episodeNo", -1)
        }

        // When both numbers match the current ones the view model is left untouched, so a repeated
        // intent does not restart the viewer.
        if (newTitleNo == titleNo && newEpisodeNo == currentEpisodeNo) {
            return false
        }
        viewModel.resetViewer(newTitleNo, newEpisodeNo)
        return true
    }

    /**
     * The values are string resource ids, with "fromHtml" set to true.
     */
    protected open fun createFavoriteRecommendArgs(): Bundle {
        return Bundle().apply {
            putInt("message", R.string.suggest_add_favorite)
            putInt("stringPositive", R.string.sure)
            putInt("stringNegative", R.string.no_thanks)
            putBoolean("fromHtml", true)
        }
    }

    /**
     * Does nothing without loaded viewer data and share content. Underage users in COPPA countries
     * get a limited-feature dialog instead of the share sheet. The second argument is false only
     * for TRANSLATE titles.
     */
    fun shareEpisodeWithEvent(nClickScreen: String, nClickEvent: String) {
        val localViewerData = viewModel.getViewerData() ?: return
        val shareData = viewModel.createShareContent() ?: return
        if (AppPreferences.isCoppaCountry() && AgeGatePolicy.isUnderAge(this)) {
            CoppaPrivacyPolicyDialog.show(
                supportFragmentManager,
                R.string.coppa_share_feature_limited_alert_desc,
                true
            )
            return
        }
        val shareDialog = ShareDialogFragment.newInstance(
            shareData,
            titleType != TitleType.TRANSLATE,
            true,
            titleType.name,
            localViewerData.feartoonInfo
        )
        shareDialog.setNClickParams(nClickScreen, nClickEvent)
        shareDialog.show(supportFragmentManager, "shareDialogFragment")
    }

    /**
     * Order matters: the age-grade check runs first, applyEpisodeData then stores and saves the
     * data, and invalidateOptionsMenu rebuilds the menu now that data exists.
     */
    protected open fun onEpisodeDataLoaded(viewerData: EpisodeViewerData) {
        handleAgeGradeNotice(viewerData)
        applyEpisodeData(viewerData)
        viewModel.trackEpisodeRead()
        invalidateOptionsMenu()
    }

    /**
     * The language of the title shown; the reader is told once when it is not the content language.
     */
    protected fun updateLanguage(language: String?) {
        // Acts only on a change. Example with content language "en": "fr" stores it and notifies
        // once, a second "fr" does nothing, and null stores null without a notice.
        if (language == titleLanguage) return
        titleLanguage = language
        if (language != null && language != contentLanguage.language) {
            onContentLanguageNotMatched(language)
        }
    }

    /**
     * Without an age-grade notice the viewer is marked ready at once; with one only the dialog is
     * shown here.
     */
    protected fun handleAgeGradeNotice(viewerData: EpisodeViewerData) {
        if (viewerData.isAgeGradeNotice) {
            DialogUtils.handleAgeGradeDialog(this, false)
        } else {
            onViewerReady()
        }
    }

    protected open fun onViewerReady() = Unit

    /**
     * The loading state is ended before any dialog so the cover does not stay up behind it.
     */
    fun handleLoadError(e: Throwable) {
        viewModel.setLoadingState(LoadingState.TERMINATE)

        when (e) {
            is ContentNotFoundException -> showErrorDialog(R.string.cant_load_info_msg)
            is BlindContentException -> showErrorDialog(R.string.blind_webtoon_msg)
            is CannotLoadLocalImageException -> showErrorDialog(R.string.cant_load_local_img)
            is UnableToLoadEpisodeException -> showErrorDialog(R.string.unable_to_load_episode)
            is PreviewProductException -> {
                // Only a blacklisted user gets a dialog; other or missing preview error types show
                // nothing.
                e.errorType?.let {
                    when (it) {
                        PreviewProductError.BLACK_LIST_USER -> showErrorDialog(R.string.unable_to_purchase_because_blacklist_user)
                        else -> { /** intended Nothing **/
                        }
                    }
                }
            }
            else -> showNoInternetDialog()
        }
    }

    /**
     * Uses the shared "error_dialog" tag, with this activity as its listener and a retry button.
     */
    protected open fun showNoInternetDialog() {
        showDialogSafely(supportFragmentManager, "error_dialog") {
            CloseableDialogFragment.newInstance(
                this,
                R.string.no_internet_connection,
                R.string.no_internet_connection_msg
            ).apply {
                setDialogListener(this@ViewerActivity)
                setButtonText(R.string.retry)
            }
        }
    }

    /**
     * Nothing is saved if the view model cannot produce either the Episode or the RecentEpisode.
     */
    protected open fun saveCurrentEpisodeLocally() {
        val episode = viewModel.toEpisode()
        val recentEpisode = viewModel.toRecentEpisode()
        saveLocalData(episode, recentEpisode)
    }

    companion object {
        /**
         * Links the login request in onDialogConfirm to its result in onActivityResult.
         */
        private const val REQUEST_CODE_LOGIN = 290
    }
}
