/*
 * Shows one title's episode list so the user can pick episodes to download, and drives a download
 * service for that title number. onCreate resolves titleNo, wires the views and view-model
 * observers, and starts the service. onStart binds to the service and onStop unbinds, so the
 * service reference and its progress listener are live only between those calls. Service progress
 * goes into the view model, whose progress model renderProgress turns into button, progress bar
 * and padding states. One-shot UI events go through handleUiEvent to dialogs or a download
 * request, and back, up and the description link share one check: pending view-model jobs, an
 * active download, or a paused one.
 */
package com.naver.linewebtoon.download

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.DialogFragmentWithListener
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.NetworkChecker
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.StorageException
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.Tutorials
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ActionGuard
import com.naver.linewebtoon.common.util.DialogUtils
import com.naver.linewebtoon.databinding.DownloaderActivityBinding
import com.naver.linewebtoon.databinding.DownloaderTutorialBinding
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.download.model.DownloadInfo
import com.naver.linewebtoon.download.model.DownloaderProgressUiModel
import com.naver.linewebtoon.download.model.DownloaderUiEvent
import com.naver.linewebtoon.download.model.ServiceProgress
import com.naver.linewebtoon.download.selection.SelectEvent
import com.naver.linewebtoon.episode.EpisodeListBaseViewModel
import com.naver.linewebtoon.episode.list.EpisodeListDialogs
import com.naver.linewebtoon.main.MainActivity
import com.naver.linewebtoon.main.MainTab
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.linewebtoon.util.DialogShowHelper
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.ViewClickUtils
import com.naver.webtoon.toonviewer.util.isFalse
import com.naver.webtoon.toonviewer.util.isTrue
import com.tidee.ironservice.R
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@TrackingScreen("Download")
class DownloaderActivity : RxOrmBaseActivity() {

    /**
     * Puts titleNo in the intent as an extra. resolveIntParam reads it back when there is no saved
     * state and no data URI.
     */
    companion object Launcher {
        fun start(context: Context, titleNo: Int) {
            context.startActivity(
                IntentUtils.createIntent(context, DownloaderActivity::class.java, "titleNo" to titleNo)
            )
        }
    }

    /**
     * binding is set first in onCreate, and episodeAdapter is created in initBindingViews.
     * viewModel is assigned at the end of initViewModels, which runs after initBindingViews, so
     * the adapter exists before listLiveData can push items into it.
     */
    private lateinit var viewModel: DownloadItemListViewModel
    private lateinit var episodeAdapter: EpisodeDownloadItemListAdapter
    private lateinit var binding: DownloaderActivityBinding

    /**
     * Stays null until the tutorial stub is first inflated. Later calls to showTutorial reuse this
     * binding instead of inflating again.
     */
    private var tutorialBinding: DownloaderTutorialBinding? = null
    /**
     * Non-null only after onServiceConnected. Every call through it uses a safe call, so pause and
     * cancel taps made before the bind completes do nothing, and resumeDownloadService returns
     * false.
     */
    private var downloaderService: DownloaderService? = null

    /**
     * Mirrors the last progressState value. It starts as Idle, so the back, up and description
     * checks fall through to their default branch until the first emission.
     */
    private var progressUiModel: DownloaderProgressUiModel = DownloaderProgressUiModel.Idle()
    private var title: WebtoonTitle? = null

    /**
     * A value of -1 means no paused download to resume. renderProgress resets it to -1 on every
     * render, and only the Pause state sets it to the completed-episode count, which
     * updateDownloadButton shows as the resume numerator.
     */
    private var resumeOffset: Int = -1
    private var titleNo = 0

    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_downloader)
        binding.lifecycleOwner = this@DownloaderActivity

        setTitle(R.string.download)
        // Resolved before initViewModels because the view-model factory passes titleNo into the
        // DownloadItemListViewModel constructor. It falls back to 0 when no source provides a
        // value.
        titleNo = resolveIntParam(savedInstanceState, intent, "titleNo", 0)

        initBindingViews()
        initViewModels()
        // Starting the service, not only binding to it, lets a running download continue after
        // onStop unbinds. This is why the back and up dialogs can offer to leave while
        // downloading.
        startService(Intent(this@DownloaderActivity, DownloaderService::class.java))
        // Assigned here, before onStart binds the service, because onServiceConnected registers
        // this lateinit listener. Reading it any earlier would throw.
        serviceListener = {
            viewModel.onServiceProgress(it)
            if (it is ServiceProgress.FileComplete && it.savedAfterPause.not()) {
                dismissCancelDialog()
            }
        }

        // At this point this instance has not shown a cancel dialog yet, so any dialog found under
        // the tag was restored by the fragment manager and is closed.
        dismissCancelDialog()
    }

    private fun setViewsVisible(visible: Boolean, vararg views: View) {
        views.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    private fun clearSelection() {
        episodeAdapter.clearSelection()
    }

    private lateinit var serviceListener: (ServiceProgress) -> Unit
    /**
     * Only a CancelDialogFragment under the tag is dismissed. Any other fragment with that tag is
     * logged and left in place.
     */
    private fun dismissCancelDialog() {
        supportFragmentManager.findFragmentByTag("cancel_dialog_tag")?.let {
            AppLogger.warn("downloader invalid state")
            (it as? CancelDialogFragment)?.dismiss()
        }
    }

    /**
     * Skips the dismiss while the activity is finishing or destroyed. Dismissing a dialog whose
     * window is being torn down is avoided this way.
     */
    private fun dismissProgressDialog() {
        AppLogger.debug("dismiss $isFinishing, $isDestroyed, $progressDialog")
        if (!isFinishing && !isDestroyed) {
            progressDialog?.dismiss()
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes the bound service returns its own DownloadBinder. Any other IBinder
            // would throw ClassCastException here.
            val binder = service as DownloaderService.DownloadBinder
            val needResumeIfPause = binder.getService()

            AppLogger.debug(
                "onServiceConnected : titleNo $titleNo, epNo :" +
                        "${needResumeIfPause.findDownload(titleNo)?.currentDownloadEpisode?.episodeNo} in progress"
            )
            // The listener is keyed by titleNo, so the service reports progress only for the title
            // this screen shows. onStop and onServiceDisconnected remove it by the same key.
            needResumeIfPause.addDownloadListener(titleNo, serviceListener)

            downloaderService = needResumeIfPause
        }

        // Android calls this only when the connection is lost unexpectedly, not on unbindService.
        // The listener and reference are cleared so no calls reach a dead service.
        override fun onServiceDisconnected(name: ComponentName?) {
            AppLogger.debug("onServiceDisconnected")
            downloaderService?.removeDownloadListener(titleNo)
            downloaderService = null
        }
    }

    private fun handleUiEvent(event: DownloaderUiEvent) {
        // No dialog is shown for events that arrive while the activity is finishing.
        if (isFinishing) return
        when (event) {
            is DownloaderUiEvent.ContentsNotLoadedByNetwork ->
                EpisodeListDialogs.showNetworkErrorDialog(this) { viewModel.retry() }

            is DownloaderUiEvent.ContentsNotFound ->
                DialogUtils.showContentNotFoundDialog(this)

            is DownloaderUiEvent.ContentsNotAvailable ->
                DialogUtils.showContentNotAvailableDialog(this)

            is DownloaderUiEvent.ContentsNotDownloadable ->
                DialogUtils.showErrorDialog(this, R.string.download_impossible)

            is DownloaderUiEvent.ContentsAgeGradeNotice -> {
                // The rating dialog takes precedence. The caution dialog appears only when the
                // rating dialog was not shown, and the tutorial check waits for the caution
                // dialog's callback so the two never overlap.
                val dialogShowed = DialogUtils.showRatingDialog(this, false)
                if (dialogShowed.not()) {
                    DialogUtils.showCautionDialog(this, titleNo, TitleType.WEBTOON, false) {
                        showTutorialIfNeeded()
                    }
                }
            }
            is DownloaderUiEvent.ContentsLanguageNotMatched -> {
                // title is null if titleEntity has not emitted yet, so the language passed here
                // can be null.
                onContentLanguageNotMatched(title?.language)
                showTutorialIfNeeded()
            }

            is DownloaderUiEvent.UnknownError ->
                DialogUtils.showUnknownErrorDialog(this)

            is DownloaderUiEvent.TutorialAvailable ->
                showTutorialIfNeeded()

            is DownloaderUiEvent.DownloadReady -> {
                // The request is dropped when the title entity has not loaded, since
                // requestDownload needs it.
                val title = title ?: return
                val service = downloaderService
                // This is null when the service is unbound or has no download for this title, and
                // only an explicit true skips the mobile-data prompt. For example, on a mobile
                // network with nothing running, the user must confirm before the download starts.
                // Cancelling calls refreshDownloadState so the list stops looking ready.
                val hasRunning = service?.findDownload(titleNo)?.isRunning
                if (hasRunning != true && NetworkChecker.getInstance().isMobileNetwork(this@DownloaderActivity)) {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.download_alert_data_network)
                        .setCancelable(false)
                        .setPositiveButton(R.string.label_continue) { _, _ ->
                            startDownloadService(title, event.downloadList)
                        }
                        .setNegativeButton(R.string.cancel) { d, _ ->
                            d.dismiss()
                            viewModel.refreshDownloadState()
                        }
                        .show()
                } else {
                    startDownloadService(title, event.downloadList)
                }
            }
            is DownloaderUiEvent.DownloadSuccess ->
                showCompletedDialog()

            is DownloaderUiEvent.DownloadCancel -> {
                // Cancellation only logs here, and the screen state changes through the progress
                // updates.
                AppLogger.debug("serviceCancel $titleNo uiStateChange")
            }

            is DownloaderUiEvent.DownloadFailed -> {
                val throwable = event.error
                // total counts completed episodes and totalBackup counts requested ones. Both
                // become 0 when titleDownload is null, for example "3 of 10" or "0 of 0" in the
                // format strings.
                val total = event.titleDownload?.completeEpisodeNoList?.size ?: 0
                val totalBackup = event.titleDownload?.downloadEpisodeInfoList?.size ?: 0
                // Order matters here. FileNotFoundException is a subclass of IOException, so it
                // must be tested first or it would get the partial-network message.
                // StorageException and a NetworkException cause are checked only after those, and
                // anything else shows the unknown-error text.
                val msg = when {
                    throwable is FileNotFoundException -> getString(
                        R.string.download_fail_file_not_found,
                        total, totalBackup
                    )
                    throwable is IOException -> getString(
                        R.string.download_fail_network_partial,
                        total, totalBackup
                    )
                    throwable is StorageException ->
                        getString(R.string.alert_not_enough_space)
                    // This branch looks at the cause, not the throwable itself, so a wrapped
                    // NetworkException is recognised here.
                    throwable?.cause is NetworkException ->
                        getString(R.string.download_fail_network)
                    else -> getString(R.string.unknown_error)
                }
                AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    private fun initBindingViews() = with(binding) {

        ViewClickUtils.setOnClick(downloadGuide, action = {
            logEvent("TutorialOpen")
            showTutorial()
        })

        downloadDescription.setHighlightWordResIds(
            R.string.download_info_highlight_1,
            R.string.download_info_highlight_2,
            R.string.download_info_highlight_3
        )

        // Mirrors the back-press checks but leads to the My Downloads tab instead of finishing.
        // After cancelling pending view-model jobs, the first branch falls through to the
        // navigation at the end.
        ViewClickUtils.setOnClick(downloadDescription, action = click@{
            when {
                viewModel.hasOngoingDownloadJobs -> {
                    AppLogger.debug("dialog dismissed already")
                    viewModel.cancelDownloadJobs()
                }
                // While downloading, the user confirms before leaving. The started service keeps
                // downloading after the tab opens.
                progressUiModel.isDownloading -> {
                    AlertDialog.Builder(this@DownloaderActivity)
                        .setMessage(R.string.alert_download_background)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes) { _, _ ->
                            logEvent("DownloadCloseOk")
                            MainActivity.startWithTab(
                                this@DownloaderActivity,
                                MainTab.SubTab.MY_DOWNLOADS
                            )
                        }
                        .setNegativeButton(R.string.no) { dialog, _ ->
                            logEvent("DownloadCloseGoBack")
                            dialog.dismiss()
                        }
                        .show()
                    return@click
                }
                // A paused download must be cancelled to leave through here. Yes cancels it and
                // opens the tab, while No keeps the user on this screen.
                progressUiModel is DownloaderProgressUiModel.Pause -> {
                    this@DownloaderActivity.showCancelDialog(
                        action = {
                            logEvent("DownloadCancelYes")
                            cancelDownload(titleNo)
                            MainActivity.startWithTab(
                                this@DownloaderActivity,
                                MainTab.SubTab.MY_DOWNLOADS
                            )
                        },
                        negativeAction = {
                            logEvent("DownloadCancelNo")
                        }
                    )
                    return@click
                }
                else -> Unit
            }
            MainActivity.startWithTab(this@DownloaderActivity, MainTab.SubTab.MY_DOWNLOADS)
        })

        ViewClickUtils.setOnClick(downloadButton, action = click@{
            // Taps are ignored while the button is hidden or disabled. They are also ignored while
            // the service already runs this title or the adapter reports started, so one tap
            // cannot queue a second download.
            if (downloadButton.visibility != View.VISIBLE ||
                downloadButton.isEnabled.not()
            ) return@click

            val service = downloaderService
            if (service?.isTitleRunning(titleNo).isTrue() || episodeAdapter.started) return@click
            ActionGuard.check(this@DownloaderActivity, object : ActionGuard.ActionGuardCallback {
                override fun onPassed() {
                    val selectedEpisodes = episodeAdapter.getSelectedEpisodeNoList()

                    // It first asks the service to resume a paused download with the current
                    // selection. If the service accepts, no new download is prepared and the
                    // selection is cleared.
                    val resumed = this@DownloaderActivity.resumeDownloadService(
                        titleNo,
                        selectedEpisodes
                    )
                    if (resumed.isTrue()) {
                        logEvent("ResumeDownload")
                        clearSelection()
                        return
                    }
                    if (progressUiModel is DownloaderProgressUiModel.Pause) {
                        logEvent("ResumeDownload")
                    } else {
                        logEvent("DownloadStart")
                    }
                    // Otherwise the view model prepares the download list. Its answer comes back
                    // as a DownloadReady event to handleUiEvent, which starts the service after
                    // the optional mobile-data prompt.
                    viewModel.requestDownloadReady(selectedEpisodes)
                    clearSelection()
                }
            })
        })

        ViewClickUtils.setOnClick(cancelButton, action = {
            tryCancel(titleNo)
        })

        ViewClickUtils.setOnClick(pauseButton, action = {
            logEvent("DownloadPause")
            pauseDownload(titleNo)
        })

        with(recyclerView) {
            // With no item animator, selection and progress changes redraw rows in place without
            // change animations.
            itemAnimator = null

            // This job is shared by all select events from the adapter. Each new event cancels the
            // previous job, so only the last event within 10 ms logs and runs its callback. For
            // example, two events 5 ms apart leave only the second one effective.
            var pendingLogJob: Job? = null
            episodeAdapter = EpisodeDownloadItemListAdapter(
                {
                    adapter = it
                    this
                },
                {
                    // Receives the count of selected episodes, which sets the download button's
                    // enabled state and label.
                    updateDownloadButton(it)
                },
                { selectEvent, callback ->
                    pendingLogJob?.cancel()
                    pendingLogJob = this@DownloaderActivity.lifecycleScope.launch {
                        delay(10)
                        when (selectEvent) {
                            is SelectEvent.ClickEvent -> if (!selectEvent.isHandled) {
                                GaTracker.sendEvent("DownloadPage", "DownloadSelect", "drag")
                                callback()
                            }
                            is SelectEvent.SelectedEvent -> {
                                logEvent("DownloadSelect")
                                callback()
                            }
                            is SelectEvent.DeselectedEvent -> {
                                logEvent("DownloadUnselect")
                                callback()
                            }
                        }
                    }
                }
            )

            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // if the layout's content change doesn't affect the RecyclerView's size
            setHasFixedSize(true)
        }
    }

    private fun initViewModels() {
        // The factory ignores modelClass and always builds DownloadItemListViewModel for titleNo.
        // On recreation, ViewModelProvider returns the retained instance and does not call the
        // factory again.
        val vm = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <U : ViewModel> create(modelClass: Class<U>)
                    : U = DownloadItemListViewModel(titleNo) as U
        }).get(DownloadItemListViewModel::class.java)
        vm.run {
            titleEntity.observe(this@DownloaderActivity, Observer { title = it })
            listLiveData.observe(this@DownloaderActivity, Observer {
                episodeAdapter.items = it
            })
            // The field is updated before rendering because renderProgress, updateProgressLayout
            // and the back and up checks all read progressUiModel.
            progressState.observe(this@DownloaderActivity, Observer {
                progressUiModel = it
                renderProgress(binding, it)
            })
            // None is ignored, ContentsNotFound and Network map to their own events, and every
            // other error state ends in UnknownError.
            errorState.observe(this@DownloaderActivity, Observer {
                AppLogger.debug("error state $it")
                if (it == EpisodeListBaseViewModel.ErrorState.None)
                    return@Observer
                when (it) {
                    EpisodeListBaseViewModel.ErrorState.ContentsNotFound ->
                        return@Observer handleUiEvent(DownloaderUiEvent.ContentsNotFound)
                    EpisodeListBaseViewModel.ErrorState.Network ->
                        return@Observer handleUiEvent(DownloaderUiEvent.ContentsNotLoadedByNetwork)
                    else -> Unit
                }
                handleUiEvent(DownloaderUiEvent.UnknownError)
            })
            uiEvents.observe(this@DownloaderActivity, EventObserver { handleUiEvent(it) })

            scrollState.observe(this@DownloaderActivity, Observer {
                // Scrolling runs on the UI thread. It places the requested position using
                // scrollToPosition's offset.
                runOnUiThread {
                    scrollToPosition(it)
                }
            })
            // A true value replaces any progress dialog with a new one, and a false value
            // dismisses it.
            loadingState.observe(this@DownloaderActivity, Observer {
                if (it) showProgressDialog()
                else dismissProgressDialog()
            })

            addRecyclerViewScrollEvent(binding.recyclerView)
        }
        viewModel = vm
    }

    private fun logEvent(msg: String) {
        GaTracker.sendEvent("DownloadPage", msg)
    }

    private fun renderProgress(views: DownloaderActivityBinding, model: DownloaderProgressUiModel) {
        val state = model
        AppLogger.debug("render -  ProgressUI :  $state")
        // The offset is reset on every render, so only the Pause branch below leaves a resume
        // count set.
        setResumeOffset(-1)

        when (state) {
            is DownloaderProgressUiModel.Idle -> {
                setViewsVisible(true, views.downloadButton, views.downloadGuide)
                setViewsVisible(false, views.pauseButton, views.progressContainer)
                // Idle shows the download button again and reselects the episodes in
                // failOverEpisodeNoList.
                episodeAdapter.selectEpisodes(state.failOverEpisodeNoList)
            }

            is DownloaderProgressUiModel.Wait -> {
                setViewsVisible(true, views.progressContainer)
                setViewsVisible(false, views.downloadButton, views.downloadGuide, views.pauseButton)
                // Wait always shows 0 done out of the list size, for example 0 of 5. The progress
                // animation is stopped at frame 0.
                views.downloadMessage.text =
                    getString(R.string.download_wait, 0, state.downloadList.size)
                views.progressBar.cancelAnimation()
                views.progressBar.repeatCount = 0
                views.progressBar.frame = 0
            }

            is DownloaderProgressUiModel.InProgress -> {
                setViewsVisible(true, views.progressContainer, views.pauseButton)
                setViewsVisible(false, views.downloadGuide, views.downloadButton)
                views.downloadMessage.text = getString(
                    R.string.download_ing,
                    state.completeEpisodeCount, state.totalEpisodeSize
                )
                // The animation starts only when it is not already playing, so repeated InProgress
                // updates do not restart it.
                if (views.progressBar.isAnimating.not()) {
                    views.progressBar.repeatCount = 1
                    views.progressBar.playAnimation()
                }
            }

            is DownloaderProgressUiModel.Pause -> {
                setViewsVisible(true, views.downloadGuide, views.downloadButton)
                setViewsVisible(false, views.progressContainer)
                episodeAdapter.showPauseState(state)
                // The completed count becomes the resume offset, and then the button label is
                // recomputed. For example, 4 completed and 6 selected give "(4/10)".
                setResumeOffset(state.titleDownload.completeEpisodeNoList.size)
                updateDownloadButton(episodeAdapter.getSelectedEpisodeNoList().size)
            }

            is DownloaderProgressUiModel.Complete -> {
                setViewsVisible(true, views.downloadGuide, views.downloadButton)
                setViewsVisible(false, views.progressContainer)
                views.progressBar.cancelAnimation()
                episodeAdapter.selectEpisodes(state.failOverEpisodeNoList)
            }
        }

        // Margins, corner radius and list padding follow whether the new state counts as
        // downloading.
        updateProgressLayout()
    }

    private fun scrollToPosition(it: Int) {
        // The target item is placed two fifths of the list height from the top. For example, a
        // 1000 px list gives a 400 px offset.
        val offset = binding.recyclerView.height * 2 / 5
        (binding.recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(it, offset)
    }

    private fun cancelDownload(titleNo: Int) {
        downloaderService?.cancelDownload(titleNo)
    }

    private fun pauseDownload(titleNo: Int) {
        downloaderService?.requestPause(titleNo)
    }

    private fun resumeDownloadService(titleNo: Int, selectedEpisodes: List<Int>? = null): Boolean {
        // Returns false when the service is not bound, so the download button path falls back to
        // requestDownloadReady.
        return downloaderService?.tryResume(titleNo, selectedEpisodes)
            ?: false
    }

    private fun startDownloadService(title: WebtoonTitle, list: List<DownloadInfo>) {
        downloaderService?.requestDownload(title, list)
    }

    private fun setResumeOffset(offset: Int) {
        resumeOffset = offset
    }

    /**
     * At most one cancel dialog exists at a time, because a dialog already showing under the tag
     * makes this return. The callbacks receive the fragment's Dialog, which can be null.
     */
    private fun showCancelDialog(
        action: (Dialog?) -> Unit,
        negativeAction: (Dialog?) -> Unit
    ) {
        val manager = supportFragmentManager
        if (DialogShowHelper.isShowing(manager, "cancel_dialog_tag")) {
            return
        }
        val cancelDialog = CancelDialogFragment()
        cancelDialog.setOnButtonClickListener(object : CommonDialog.OnButtonClickListener {
            override fun onPositiveClick() {
                action(cancelDialog.dialog)
            }

            override fun onNegativeClick() {
                negativeAction(cancelDialog.dialog)
            }
        })
        DialogShowHelper.show(manager, cancelDialog, "cancel_dialog_tag")
    }

    private fun showCompletedDialog() {
        val dialog = DownloadCompletedDialog()
        // The OK callback is a lambda tied to this instance. After recreation, onAttachFragment
        // sets it again on the restored dialog.
        dialog.okCallback = {
            dialog.requireActivity().startActivity(
                IntentUtils.createIntent(
                    dialog.requireActivity(),
                    MainActivity::class.java,
                    "sub_tab" to MainTab.SubTab.MY_DOWNLOADS.tabName
                )
            )
        }
        DialogShowHelper.show(
            this@DownloaderActivity.supportFragmentManager,
            dialog, "completed_dialog_tag"
        )
    }

    private fun showProgressDialog() {
        // Any earlier dialog is dismissed first so the field refers to only one shown dialog.
        dismissProgressDialog()

        progressDialog = Dialog(this, R.style.ProductProgressDialog).apply {
            setContentView(R.layout.dialog_product_common_progress)
            setCanceledOnTouchOutside(false)
            // Cancelling the progress dialog with back also cancels pending view-model jobs. When
            // the download is paused, it goes on to the cancel flow in tryCancel.
            setOnCancelListener {
                if (viewModel.hasOngoingDownloadJobs) {
                    viewModel.cancelDownloadJobs()
                }
                if (progressUiModel is DownloaderProgressUiModel.Pause) {
                    this@DownloaderActivity.tryCancel(titleNo)
                }
            }
        }
        progressDialog?.show()
    }

    private fun showTutorial(): Unit = with(binding.tutorialStub) {
        // Once inflated, the saved binding is shown again and its animation replayed. The return
        // skips the inflate path below.
        tutorialBinding?.run {
            root.visibility = View.VISIBLE
            tutorialIcon.playAnimation()
            return@with
        }

        setOnInflateListener { _, inflated ->
            tutorialBinding = DataBindingUtil.bind<DownloaderTutorialBinding>(inflated)?.apply {
                tutorialIcon.playAnimation()
                // The tutorial is marked shown on first inflation, so showTutorialIfNeeded will
                // not open it again automatically.
                AppPreferences.setTutorialShown(Tutorials.DOWNLOAD)
                // The empty listener makes the tutorial overlay consume taps so they do not reach
                // the list underneath.
                root.setOnClickListener { }
                closeTutorialButton.setOnClickListener {
                    logEvent("TutorialClose")
                    tutorialIcon.clearAnimation()
                    inflated.visibility = View.GONE
                }
                tutorialLabel.setHighlightWordResIds(R.string.download_tutorial_highlight)
            }
        }

        viewStub?.inflate()
    }

    private fun showTutorialIfNeeded() {
        if (AppPreferences.isTutorialShown(Tutorials.DOWNLOAD).not()) {
            showTutorial()
        }
    }

    private fun tryCancel(titleNo: Int) {
        // tryCancel returns early when the service reports the title inactive. Otherwise it pauses
        // first and then asks. Yes cancels the download, while No resumes the whole title with a
        // null selection.
        val service = downloaderService
        if (service?.isTitleActive(titleNo).isFalse()) return
        pauseDownload(titleNo)
        showCancelDialog(
            action = {
                logEvent("DownloadCancelYes")
                cancelDownload(titleNo)
            },
            negativeAction = {
                logEvent("DownloadCancelNo")
                resumeDownloadService(titleNo, null)
            }
        )
    }

    private fun updateDownloadButton(size: Int) = with(binding.downloadButton) {
        // The button is disabled at size 0, and the count suffix appears only when it is enabled.
        // For example, size 3 with no offset gives "(3)", offset 4 with size 6 gives "(4/10)", and
        // size 0 shows the label alone.
        isEnabled = size != 0
        val buttonText = if (resumeOffset != -1) {
            val resumeItemCnt = resumeOffset + size
            getString(R.string.download_resume) +
                    (" ($resumeOffset/$resumeItemCnt)".takeIf { isEnabled } ?: "")
        } else {
            getString(R.string.download) + (" ($size)".takeIf { isEnabled } ?: "")
        }
        text = buttonText
    }

    private fun updateProgressLayout() = with(binding) {
        // While downloading, the card is inset by the margin and rounded. The list's bottom
        // padding becomes the progress height plus margin, for example 60 + 16 = 76 px. Otherwise
        // the card sits flush and the padding is the height alone.
        if (progressUiModel.isDownloading) {
            val progressHeight = resources.getDimensionPixelSize(
                R.dimen.downloader_progress_height
            )
            val marginPx = resources.getDimensionPixelSize(R.dimen.downloader_progress_margin)
            (cardView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(marginPx, 0, marginPx, marginPx)
                cardView.layoutParams = this
            }
            cardView.radius =
                resources.getDimension(R.dimen.downloader_progress_corner_radius)
            // Prevent items are covered by container
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                progressHeight + marginPx
            )
        } else {
            (cardView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 0, 0, 0)
                cardView.layoutParams = this
            }
            cardView.radius = 0f
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                resources.getDimensionPixelSize(R.dimen.downloader_progress_height)
            )
        }
    }

    override fun handleUpNavigation() {
        // Uses the same three checks as onBackPressed. Only the first branch continues to super
        // after cancelling pending view-model jobs.
        when {
            viewModel.hasOngoingDownloadJobs -> {
                AppLogger.debug("dialog dismissed already")
                viewModel.cancelDownloadJobs()
            }
            progressUiModel.isDownloading -> {
                AlertDialog.Builder(this@DownloaderActivity)
                    .setMessage(R.string.alert_download_background)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        logEvent("DownloadCloseOk")
                        super.handleUpNavigation()
                    }
                    .setNegativeButton(R.string.no) { dialog, _ ->
                        logEvent("DownloadCloseGoBack")
                        dialog.dismiss()
                    }
                    .show()
                return
            }
            progressUiModel is DownloaderProgressUiModel.Pause -> {
                this@DownloaderActivity.showCancelDialog(
                    action = {
                        logEvent("DownloadCancelYes")
                        cancelDownload(titleNo)
                        super.handleUpNavigation()
                    },
                    negativeAction = {
                        logEvent("DownloadCancelNo")
                    }
                )
                return
            }
            else -> Unit
        }
        super.handleUpNavigation()
    }

    override fun onPrepareUpIntent(upIntent: Intent) {
        super.onPrepareUpIntent(upIntent)
        // Puts titleNo on the up intent so the parent screen can open the same title.
        upIntent.putExtra("titleNo", titleNo)
    }

    /**
     * Dialogs restored after recreation still hold callbacks from the old instance, so their
     * listeners are set again here. The caution dialog is shown again with its last flag set to
     * true, not the false used in handleUiEvent.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when {
            fragment is CommonDialog -> {
                when (fragment.tag) {
                    "content_not_found_dialog" -> {
                        DialogUtils.restoreContentNotFoundDialog(this)
                    }
                    "caution_dialog" -> {
                        DialogUtils.showCautionDialog(this, titleNo, TitleType.WEBTOON, true) {
                            showTutorialIfNeeded()
                        }
                    }
                }
            }
            fragment is DialogFragmentWithListener && fragment.tag == "errorDialog" -> {
                fragment.setRetryListener {
                    viewModel.retry()
                }
            }

            fragment is DownloadCompletedDialog -> {
                fragment.okCallback = {
                    this@DownloaderActivity.startActivity(
                        IntentUtils.createIntent(
                            this@DownloaderActivity,
                            MainActivity::class.java,
                            "sub_tab" to MainTab.SubTab.MY_DOWNLOADS.tabName
                        )
                    )
                }
            }
        }
    }

    override fun onBackPressed() = with(binding) {
        // An open tutorial is closed first, and that back press goes no further.
        if (tutorialBinding?.root?.let { it.visibility == View.VISIBLE }.isTrue()) {
            logEvent("TutorialClose")
            tutorialBinding?.apply {
                tutorialIcon.clearAnimation()
                root.visibility = View.GONE
            }
            return@with
        }
        when {
            // Same three-way check as handleUpNavigation, but confirmed exits finish through
            // super.onBackPressed.
            viewModel.hasOngoingDownloadJobs -> {
                AppLogger.debug("dialog dismissed already")
                viewModel.cancelDownloadJobs()
            }
            progressUiModel.isDownloading -> {
                AlertDialog.Builder(this@DownloaderActivity)
                    .setMessage(R.string.alert_download_background)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        logEvent("DownloadCloseOk")
                        super.onBackPressed()
                    }
                    .setNegativeButton(R.string.no) { dialog, _ ->
                        logEvent("DownloadCloseGoBack")
                        dialog.dismiss()
                    }
                    .show()
                return@with
            }
            progressUiModel is DownloaderProgressUiModel.Pause -> {
                this@DownloaderActivity.showCancelDialog(
                    action = {
                        logEvent("DownloadCancelYes")
                        cancelDownload(titleNo)
                        super.onBackPressed()
                    },
                    negativeAction = {
                        logEvent("DownloadCancelNo")
                    }
                )
                return@with
            }
            else -> Unit
        }
        super.onBackPressed()
    }

    /**
     * Sources are checked in priority order: saved state, then the data URI's query parameter,
     * then the intent extra, then the default. When a data URI is present, extras are not read.
     * For example, "?titleNo= 25" yields 25, while "abc" or a missing parameter yields
     * defaultValue.
     */
    private fun resolveIntParam(
        savedInstanceState: Bundle?,
        intent: Intent?,
        key: String,
        defaultValue: Int
    ): Int {
        if (savedInstanceState != null) {
            return savedInstanceState.getInt(key, defaultValue)
        }
        val data = intent?.data
            ?: return intent?.getIntExtra(key, defaultValue) ?: defaultValue
        return data.getQueryParameter(key)
            ?.trim()
            ?.toIntOrNull()
            ?: defaultValue
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the extra is read here, so a missing extra gives 0.
        val titleNo = intent?.getIntExtra("titleNo", 0)
        // An intent for a different title finishes this screen and relaunches with the new intent,
        // while the same titleNo keeps the current screen.
        if (titleNo == null || titleNo != this.titleNo) {
            finish()
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        com.nhncorp.nstatlog.ace.a.a().l("Download")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so resolveIntParam's saved-state branch restores the same title after recreation.
        outState.putInt("titleNo", titleNo)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Binding on every onStart pairs with the unbind in onStop. BIND_AUTO_CREATE creates the
        // service if it is not running.
        bindService(Intent(this, DownloaderService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen refreshes state when waiting and cancels a paused download. Downloads
        // in progress are left running in the service.
        when (progressUiModel) {
            is DownloaderProgressUiModel.Wait -> {
                viewModel.refreshDownloadState()
            }
            is DownloaderProgressUiModel.Pause -> {
                this.cancelDownload(titleNo)
            }
            else -> Unit
        }
        // Unbinds the connection made in onStart. The listener is removed
        // first so the service stops calling into this activity.
        downloaderService?.removeDownloadListener(titleNo)
        // After unbindService, Android does not call onServiceDisconnected, so downloaderService
        // keeps its last value until the next onServiceConnected replaces it.
        unbindService(serviceConnection)
    }

}
