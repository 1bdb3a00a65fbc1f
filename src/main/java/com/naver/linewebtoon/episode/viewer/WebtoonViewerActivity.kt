/*
 * Hosts one ViewerFragment in R.id.viewer_container and reacts to the LiveData of
 * WebtoonViewerViewModel. Title states choose the viewer type and create the matching fragment;
 * episode data goes to the base activity and then to the fragment; product states either move to a
 * neighbouring episode or start a PurchaseWorker. loadEpisodeContent is the only place that
 * creates and swaps fragments. The purchase worker lives until it is replaced or the activity is
 * destroyed, and it receives activity results in the meantime.
 */
package com.naver.linewebtoon.episode.viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.DialogUtils
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.episode.purchase.PurchaseOptions
import com.naver.linewebtoon.episode.purchase.PurchaseWorker
import com.naver.linewebtoon.episode.viewer.horizontal.CutViewerFragment
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.vertical.WebtoonVerticalViewerFragment
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerState
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.episode.viewer.viewmodel.WebtoonViewerViewModel
import com.tidee.ironservice.R
import io.reactivex.Observable

/**
 * Viewer of original (WEBTOON) titles. The title decides how its episodes are shown: cut titles
 * get the cut viewer, all others the vertical viewer. Sold episodes go through the purchase flow
 * before they are shown.
 *
 * Extras (also read by the view model's saved state): titleNo, episodeNo, alreadyCertified (the
 * list just certified the device for this episode), anyServiceStatus, cutId (cut to open in the
 * cut viewer) and localMode (a downloaded episode).
 */
@TrackingScreen("WebtoonViewer")
class WebtoonViewerActivity : ViewerActivity() {

    /**
     * The activity-scoped view model, which survives configuration changes. The overriding
     * viewModel hands it to the base activity.
     */
    private val webtoonViewModel: WebtoonViewerViewModel by viewModels()

    override val viewModel: ViewerViewModel
        get() = webtoonViewModel

    /**
     * The fragment placed by loadEpisodeContent, taken back from the fragment manager after
     * recreation.
     */
    private var viewerFragment: ViewerFragment? = null

    /**
     * Null until a viewer fragment exists, so favorite updates are skipped before then.
     */
    override val favoriteController: ViewerCommentListener?
        get() = viewerFragment

    /**
     * At most one purchase flow runs; a new one disposes the previous one first.
     */
    private var purchaseWorker: PurchaseWorker? = null

    /**
     * Depends on viewerTypeValue, so the name is only accurate after setViewerType has run.
     */
    override fun getScreenName(): String =
        if (viewerTypeValue == ViewerType.CUT) "SlidetoonViewer" else "WebtoonViewer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. A recreated activity keeps the purchase options the view model
        // already holds.
        if (savedInstanceState == null) {
            webtoonViewModel.setAnyServiceStatus(intent.getBooleanExtra("anyServiceStatus", false))
            webtoonViewModel.setProductState(PurchaseOptions().apply {
                // The list has just run the device check for this episode.
                skipDeviceCheck = intent.getBooleanExtra("alreadyCertified", false)
            })
        }
        // The observers are attached on every creation, because the previous instance's observers
        // ended with its lifecycle.
        observeViewModel()
        if (savedInstanceState != null) {
            // The fragment manager has already restored the fragment, so the reference is taken
            // back instead of calling loadEpisodeContent.
            viewerFragment = supportFragmentManager.findFragmentById(R.id.viewer_container) as? ViewerFragment
            webtoonViewModel.getViewerData()?.let { setViewerType(it.viewerType) }
            webtoonViewModel.refreshViewerState()
        }
    }

    private fun observeViewModel() {
        webtoonViewModel.viewerState.observe(this) { state ->
            when (state) {
                is ViewerState.TitleLoaded -> prepareViewer(state.viewerData)
                is ViewerState.AgeGradeNotice -> {
                    prepareViewer(state.viewerData)
                    // The viewer is prepared first; the view model continues the episode load only
                    // from the dialog's callback.
                    DialogUtils.showAgeGradeDialog(this, titleNo, TitleType.WEBTOON, false) {
                        webtoonViewModel.onEpisodeLoaded()
                    }
                }
                is ViewerState.ViewerDataLoaded -> applyViewerData(state.viewerData)
                is ViewerState.Product -> openProduct(state)
                is ViewerState.Asset -> loadingCoverController.update(LoadingState.START)
                is ViewerState.Finish -> finish()
                else -> Unit
            }
        }
        // EventObserver handles each event once. Only the vertical viewer gets a fresh fragment
        // here.
        webtoonViewModel.messageEvent.observe(this, EventObserver {
            // The vertical viewer shows one episode; another episode gets a new viewer.
            if (viewerTypeValue != ViewerType.CUT) {
                loadEpisodeContent()
            }
        })
        webtoonViewModel.loadingState.observe(this) {
            // DELAYED never reaches the loading cover; every other state is passed on.
            if (it != LoadingState.DELAYED) {
                loadingCoverController.update(it)
            }
        }
        webtoonViewModel.errorLiveData.observe(this) {
            handleLoadError(it)
        }
    }

    /**
     * The title is known: its viewer is set up unless the right one is already there.
     */
    private fun prepareViewer(viewerData: EpisodeViewerData) {
        setViewerType(viewerData.viewerType)
        val fragment = viewerFragment
        val expectCut = viewerData.viewerType == ViewerType.CUT
        // Replaces the fragment only when none exists or its kind is wrong. For example, a
        // vertical fragment with a CUT title gives false != true, so the fragment is replaced.
        if (fragment == null || (fragment is CutViewerFragment) != expectCut) {
            loadEpisodeContent()
        }
    }

    private fun applyViewerData(viewerData: EpisodeViewerData) {
        // Data can arrive while no viewer exists, for example after recreation, so one is created
        // first.
        if (viewerFragment == null) {
            prepareViewer(viewerData)
        }
        // The base activity gets the data before the fragment does.
        onEpisodeDataLoaded(viewerData)
        viewerFragment?.onViewerDataLoaded(viewerData)
        // The cut viewer shows each cut's own loading page, so the cover goes once the episode is there.
        if (viewerTypeValue == ViewerType.CUT) {
            viewModel.setLoadingState(LoadingState.TERMINATE)
        }
        // Sold episodes show protected images, whose cookie expires; it is renewed while the
        // episode is open.
        if (viewerData.isProduct) {
            webtoonViewModel.startGetImageSecureTokenIfNeed()
        } else {
            webtoonViewModel.stopGetImageSecureTokenIfNeed()
        }
    }

    override fun applyEpisodeData(episodeViewerData: EpisodeViewerData) {
        super.applyEpisodeData(episodeViewerData)
        sendEpisodeViewEvents(episodeViewerData, viewerTypeValue, false)
    }

    /**
     * A sold episode: the neighbouring ones are moved to (and checked there); the current one
     * runs the purchase flow, which shows it once the reader owns it and closes the viewer when
     * the reader cancels.
     */
    private fun openProduct(state: ViewerState.Product) {
        val viewerData = state.viewerData
        when (state.target) {
            WebtoonViewerViewModel.ProductTarget.Next -> {
                // Marks the product as visible in the shared purchase options before the view
                // model moves on with the category.
                webtoonViewModel.getProductState().isProductVisible = true
                webtoonViewModel.onTitleChanged(state.category)
            }
            WebtoonViewerViewModel.ProductTarget.Previous -> {
                webtoonViewModel.getProductState().isProductVisible = true
                webtoonViewModel.onEpisodeChanged(state.category)
            }
            WebtoonViewerViewModel.ProductTarget.Current,
            WebtoonViewerViewModel.ProductTarget.Exception -> {
                // The loading cover is removed before the purchase flow starts.
                viewModel.setLoadingState(LoadingState.TERMINATE)
                // Ends any earlier purchase flow so that only one set of callbacks can fire.
                purchaseWorker?.dispose()
                purchaseWorker = PurchaseWorker.create(
                    this,
                    viewerData.titleName,
                    viewerData.titleNo,
                    currentEpisodeNo,
                    selectedViewerType = viewerData.viewerType
                ).apply {
                    // On success, Current re-posts the same data, which runs applyViewerData,
                    // while Exception reloads the data. On cancel, the viewer closes.
                    start(webtoonViewModel.getProductState(), {
                        if (state.target == WebtoonViewerViewModel.ProductTarget.Current) {
                            webtoonViewModel.viewerState.value = ViewerState.ViewerDataLoaded(viewerData)
                        } else {
                            reloadViewerData()
                        }
                    }, {
                        finish()
                    })
                }
            }
        }
    }

    override fun loadEpisodeContent() {
        val viewerData = webtoonViewModel.getViewerData()
        // The fragment kind follows viewerTypeValue, so setViewerType must have run beforehand.
        val fragment: ViewerFragment = if (viewerTypeValue == ViewerType.CUT) CutViewerFragment() else WebtoonVerticalViewerFragment()
        fragment.arguments = Bundle().apply {
            putString("titleType", TitleType.WEBTOON.name)
            putBoolean("localMode", webtoonViewModel.localMode)
            putString("titleContentLanguage", viewerData?.language)
            // -1 when the intent has no cutId.
            putInt("selectCutId", intent.getIntExtra("cutId", -1))
            // Added only when the view model has recommendations.
            webtoonViewModel.getRecommendTitles()?.let { putParcelableArray("recommentTitlesSet", it) }
        }
        viewerFragment = fragment
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.viewer_container, fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // Replacing may follow an observer call after the state was saved.
            commitAllowingStateLoss()
        }
        // The episode data may follow at once; the new viewer needs its view by then.
        if (!supportFragmentManager.isStateSaved) {
            // Runs the replace right away so that the new fragment has its view before data
            // arrives. It is skipped once the state is saved, because executing then is not
            // allowed.
            supportFragmentManager.executePendingTransactions()
        }
    }

    override fun loadEpisodeFromIntent(intent: Intent): Boolean {
        // The purchase options are reset only when the base activity reports a different episode.
        val changed = super.loadEpisodeFromIntent(intent)
        // A new episode starts with the checks of a fresh open.
        if (changed) {
            webtoonViewModel.setProductState(PurchaseOptions().apply {
                skipDeviceCheck = intent.getBooleanExtra("alreadyCertified", false)
            })
        }
        return changed
    }

    override fun onViewerReady() {
        // The tutorial opens while the shown flag is false, and it receives the viewer type by
        // name.
        if (!ApplicationPreferences.getInstance().isViewerTutorialShown()) {
            startActivity(Intent(this, ViewerTutorialActivity::class.java).apply {
                putExtra("viewerType", viewerTypeValue.name)
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        val viewerData = webtoonViewModel.getViewerData()
        // Downloading is offered only for a downloadable episode that is not already local.
        // Sharing is offered only online, and the screenshot item only once data has loaded.
        menu?.findItem(R.id.action_download)?.isVisible = viewerData?.isDownloadable == true && !webtoonViewModel.localMode
        menu?.findItem(R.id.action_share)?.isVisible = !webtoonViewModel.localMode
        menu?.findItem(R.id.action_report)?.isVisible = false
        menu?.findItem(R.id.action_report_icon)?.isVisible = false
        menu?.findItem(R.id.action_screenshot)?.isVisible = viewerData != null
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The screenshot is handled here, and the item still goes on to the base activity, whose
        // result is returned.
        if (item.itemId == R.id.action_screenshot) {
            ScreenshotHelper.takeScreenshot(this) { uri ->
                showDialogSafely(supportFragmentManager, "screenshot") {
                    // Every action in the screenshot dialog dismisses it after acting.
                    ScreenshotDialogFragment.newInstance(uri).apply {
                        onShareClick = {
                            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("image/png")
                                .putExtra(Intent.EXTRA_STREAM, uri), null))
                            dismiss()
                        }
                        onGalleryClick = {
                            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png"))
                            dismiss()
                        }
                        onCloseClick = { dismiss() }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after the base activity has handled the result, so a running purchase flow can
        // react to it.
        purchaseWorker?.onActivityResult(requestCode, resultCode)
    }

    override fun onDestroy() {
        // Releases the purchase flow and stops the image token renewal before the base activity is
        // destroyed.
        purchaseWorker?.dispose()
        purchaseWorker = null
        webtoonViewModel.stopGetImageSecureTokenIfNeed()
        super.onDestroy()
    }

    /**
     * The favorite requests all go through WebtoonAPI for the current titleNo.
     */
    override fun requestAddFavorite(): Observable<Boolean> = WebtoonAPI.addFavorite(titleNo)

    override fun requestRemoveFavorite(): Observable<Boolean> = WebtoonAPI.removeFavorite(titleNo)

    override fun requestFavoriteStatus(): Observable<Boolean>? = WebtoonAPI.isFavorite(titleNo)

    override fun getFavoriteExceedMessage(): String = getString(R.string.favorite_exceed_count_webtoon)

    class Launcher {
        // Sets only titleNo, episodeNo and alreadyCertified. The other extras fall back to the
        // defaults they are read with, such as cutId -1 and anyServiceStatus false.
        fun createIntent(context: Context, titleNo: Int, episodeNo: Int, alreadyCertified: Boolean = false): Intent =
            Intent(context, WebtoonViewerActivity::class.java).apply {
                putExtra("titleNo", titleNo)
                putExtra("episodeNo", episodeNo)
                putExtra("alreadyCertified", alreadyCertified)
            }

        fun launch(context: Context, titleNo: Int, episodeNo: Int, alreadyCertified: Boolean = false) {
            context.startActivity(createIntent(context, titleNo, episodeNo, alreadyCertified))
        }
    }

    companion object {
        /**
         * A JvmField, so Java code can reach WebtoonViewerActivity.launcher directly.
         */
        @JvmField
        val launcher = Launcher()
    }
}
