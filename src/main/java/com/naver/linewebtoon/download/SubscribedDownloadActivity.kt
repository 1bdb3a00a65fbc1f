/*
 * Lets the user pick subscribed titles, hands them to DownloaderService for download, then closes
 * the screen. onCreate connects a RecyclerView to a SelectionTracker keyed by stable Long ids, and
 * every selection change feeds a count back to the view model. It also observes the view model's
 * header, item list and UI events. onStart binds the service, and once it connects, the service's
 * downloadList is passed to the view model. A Download event passes an age-grade confirmation,
 * then a connection and Wi-Fi check, before startDownloadAndFinish hands the titles to the service
 * and finishes the activity.
 */
package com.naver.linewebtoon.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.OperationMonitor
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StableIdKeyProvider
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.network.NetworkChecker
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ActionGuard
import com.naver.linewebtoon.download.model.SubscribedDownloadUiEvent
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.event.SubscribedDownloadListBinding
import com.naver.linewebtoon.my.model.FavoriteTitle
import com.naver.linewebtoon.setting.push.local.NotificationDismissWorker
import com.naver.linewebtoon.util.ToastUtils
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger

@TrackingScreen("DownloadSelect")
class SubscribedDownloadActivity : RxOrmBaseActivity() {

    /**
     * The inline factory lets the view model receive the activity's helper and the preferences
     * singleton. ViewModelProvider keeps one instance for this activity across configuration
     * changes, so create runs only when none exists yet.
     */
    private val viewModel: SubscribedDownloadViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SubscribedDownloadViewModel(
                    helper,
                    ApplicationPreferences.getInstance()
                ) as T
            }
        }).get(SubscribedDownloadViewModel::class.java)
    }

    /**
     * Copied from OperationMonitor.isStarted by OperationChangeListener. The select-all click
     * reads it to refuse a deselect while the tracker reports an operation in progress.
     */
    private var operationStarted = false
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or onStop.
     * startDownloadAndFinish uses a safe call, so while this is null no request is sent, but the
     * toast and finish still run.
     */
    private var downloaderService: DownloaderService? = null
    /**
     * Holds bindService's return value, so onStop unbinds only when the bind was accepted.
     */
    private var serviceBound = false
    private lateinit var binding: SubscribedDownloadListBinding

    /**
     * Runs for every attached fragment, including ones the FragmentManager restores. The
     * empty-list and network-error dialogs get their finish-on-positive listener only here,
     * because the methods that show them set no listener. No other tag is matched.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when (fragment) {
            is CommonDialog -> {
                when (fragment.tag) {
                    DIALOG_EMPTY_DOWNLOAD_LIST, DIALOG_NETWORK_ERROR -> {
                        fragment.setButtonListener(object : CommonDialog.DialogButtonListener() {
                            override fun onPositiveClick() {
                                finish()
                            }
                        })
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A local copy gives the observer lambdas a non-null reference, and the same object is
        // also stored in the lateinit field.
        val binding =
            DataBindingUtil.setContentView<SubscribedDownloadListBinding>(
                this,
                R.layout.subscribed_download_list
            )
        this.binding = binding
        // Needed so LiveData expressions inside the layout follow this activity's lifecycle.
        binding.lifecycleOwner = this
        setTitle(R.string.subscribed_download_title)

        // Only on a fresh launch, so a recreated activity does not schedule the notification
        // dismissal a second time.
        if (savedInstanceState == null) {
            handleNotificationIntent(intent)
        }

        // Built before the tracker, because createSelectionTracker's StableIdKeyProvider reads
        // item ids from the adapter already attached to the RecyclerView.
        val adapter = SubscribedDownloadAdapter(this)
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        val tracker = createSelectionTracker(recyclerView)
        // The observer is added before bindTracker. Every selection change, including ones made
        // through the adapter, therefore reaches updateHeader.
        tracker.addObserver(SelectionChangeObserver(tracker, this, adapter))
        adapter.bindTracker(tracker)

        binding.selectAll.setOnClickListener {
            // The selected state comes from header.isSelectedAll in the header observer. A click
            // on a selected button deselects all; a click on an unselected button selects all.
            if (it.isSelected) {
                // Ignore the click while a selection operation is in progress
                if (operationStarted) {
                    AppLogger.log("invalid click!!")
                } else {
                    adapter.deselectAll()
                }
            } else adapter.selectAll()
        }
        binding.downloadAllButton.setOnClickListener {
            // No download starts from this click. The Download branch in the UI event observer is
            // the only route to requestDownload.
            ActionGuard.guard(this, ActionGuard.ActionGuardCallback { viewModel.downloadAll() })
        }
        binding.downloadSelectedButton.setOnClickListener {
            // The selection is read at click time. An empty selection only shows a toast and never
            // reaches the view model.
            val selectedItems = adapter.selectedItems()
            if (selectedItems.isEmpty()) {
                ToastUtils.show(
                    this,
                    getString(R.string.subscribed_download_selected_nothing_toast),
                    Toast.LENGTH_SHORT
                )
            } else {
                ActionGuard.guard(
                    this,
                    ActionGuard.ActionGuardCallback { viewModel.downloadSelected(selectedItems) })
            }
        }

        viewModel.getHeader().observe(
            this,
            Observer { header ->
                binding.selectAll.isSelected = header.isSelectedAll
                // The string resource takes selectionCount as a format argument and is then parsed
                // as HTML, so markup in the resource is rendered in the text.
                binding.txtSelected.text = HtmlCompat.fromHtml(
                    getString(R.string.subscribed_download_selected, header.selectionCount),
                    HtmlCompat.FROM_HTML_MODE_LEGACY,
                    null,
                    null
                )
            }
        )

        viewModel.getItems().observe(
            this,
            Observer { items ->
                adapter.submitList(items)
                // An empty list opens the non-cancelable empty-list dialog, whose positive button
                // finishes the activity through onAttachFragment.
                if (items.isEmpty()) {
                    showEmptyListDialog()
                }
            }
        )

        viewModel.observeUiEvents().observe(
            this,
            EventObserver { event ->
                when (event) {
                    is SubscribedDownloadUiEvent.NetworkError -> {
                        showNetworkErrorDialog()
                    }
                    is SubscribedDownloadUiEvent.SelectItems -> {
                        // Selection is applied by adapter position. The positions come from the
                        // event, not from the tracker's saved keys.
                        adapter.selectPositions(event.positions)
                    }
                    is SubscribedDownloadUiEvent.Download -> {
                        requestDownload(event)
                    }
                }
            }
        )

        // Starting the service as well as binding it lets the service outlive the unbind in onStop
        // and the finish in startDownloadAndFinish.
        startService(Intent(this, DownloaderService::class.java))

        // Runs after the observers are set up. On a fresh launch neither tag exists, so nothing is
        // dismissed. After recreation, the age-grade and Wi-Fi dialogs hold their Download only in
        // listener fields that onAttachFragment does not restore, so they are closed.
        dismissDialogs(supportFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        // Binds on every onStart. onServiceConnected, and with it loadDownloadableTitles, can
        // therefore run again each time the screen returns to the foreground.
        serviceBound = bindService(
            Intent(this, DownloaderService::class.java),
            serviceConnection, Context.BIND_AUTO_CREATE
        )
    }

    override fun onStop() {
        super.onStop()
        // Unbinding follows the result of bindService, whether or not a connection was delivered.
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
            downloaderService = null
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            (service as DownloaderService.DownloadBinder).let {
                downloaderService = it.getService()
                viewModel.loadDownloadableTitles(it.getService().downloadList)
            }
            AppLogger.log("onServiceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            AppLogger.log("onServiceDisconnected")
            // The binding stays registered after a disconnect, so serviceBound is left true and
            // onStop still unbinds.
            downloaderService = null
        }
    }

    /**
     * Both extras must be usable: the int read under "notification_tag" must be non-zero, and the
     * string read under "notification_id" must be non-empty. Otherwise nothing is scheduled.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        val notificationId = intent.getIntExtra("notification_tag", 0)
        val notificationTag = intent.getStringExtra("notification_id")
        if (notificationId == 0 || notificationTag.isNullOrEmpty()) {
            return
        }
        NotificationDismissWorker.scheduleDismiss(this, notificationTag, notificationId)
    }

    /**
     * STATE_TRACKER_NAME keys the selection in saved state, and long storage matches the Long
     * stable ids. The select-anything predicate allows any item and any number of items.
     */
    private fun createSelectionTracker(recyclerView: RecyclerView): SelectionTracker<Long> {
        val builder = SelectionTracker.Builder<Long>(
            STATE_TRACKER_NAME,
            recyclerView, StableIdKeyProvider(recyclerView),
            RecyclerViewDetailsLookup(recyclerView),
            StorageStrategy.createLongStorage()
        ).apply {
            val operationMonitor = OperationMonitor().apply {
                // Inside apply, this is the monitor itself, so the listener reads isStarted from
                // the same monitor it is registered on.
                addListener(OperationChangeListener(this, this@SubscribedDownloadActivity))
            }
            withOperationMonitor(operationMonitor)
        }.withSelectionPredicate(
            SelectionPredicates.createSelectAnything()
        )
        return builder.build()
    }

    private fun dismissDialogs(fragmentManager: FragmentManager) {
        // The safe casts skip a tagged fragment that is not a DialogFragment.
        fragmentManager.findFragmentByTag(DIALOG_AGE_GRADE_NOTICE) ?.let {
            (it as? DialogFragment)?.dismiss()
        }
        fragmentManager.findFragmentByTag(DIALOG_WIFI_OFF) ?.let {
            (it as? DialogFragment)?.dismiss()
        }
    }

    private fun requestDownload(download: SubscribedDownloadUiEvent.Download) {
        // The age-grade prompt wins and returns early. The network check runs later, only from
        // AgeGradeNoticeListener's positive click. For example, with three flagged titles the
        // message is the first titleName plus 2, the number of remaining titles.
        if (download.ageGradeNoticeList.isNotEmpty()) {
            val ageGradeNoticeList = download.ageGradeNoticeList
            val size = download.ageGradeNoticeList.size
            val message =
                if (size == 1) ageGradeNoticeList[0].titleName
                else getString(
                    R.string.subscribed_download_noti_titles_and_more,
                    ageGradeNoticeList[0].titleName, size - 1
                )
            val dialog = CommonDialog.newInstance(
                message,
                getString(R.string.subscribed_download_age_degree_warning)
            )
            // Both cancel paths are disabled, so only Yes or No closes the prompt.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.setPositiveButtonText(R.string.yes)
            dialog.setNegativeButtonText(R.string.no)
            dialog.setButtonListener(
                AgeGradeNoticeListener(
                    dialog,
                    ageGradeNoticeList,
                    download
                )
            )
            // Skipped while finishing. commitAllowingStateLoss lets the add go through even after
            // state has been saved, instead of throwing.
            if (!isFinishing) {
                supportFragmentManager.beginTransaction()
                    .add(dialog, DIALOG_AGE_GRADE_NOTICE)
                    .commitAllowingStateLoss()
            }
            return
        }

        NetworkChecker.getInstance().apply {
            // There are three outcomes. With no connection, an error dialog appears and nothing
            // starts. On a connection that is not Wi-Fi, the dialog's OK starts the download. On
            // Wi-Fi, the download starts at once.
            when {
                !isConnected(this@SubscribedDownloadActivity) -> {
                    showConnectionErrorDialog()
                }
                !isWifi(this@SubscribedDownloadActivity) -> {
                    CommonDialog.newInstance(this@SubscribedDownloadActivity, R.string.subscribed_download_wifi_off).apply {
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                        setPositiveButtonText(R.string.ok)
                        setNegativeButtonText(R.string.cancel)
                        // Inside this apply, this is the new dialog, so the listener can dismiss
                        // exactly this dialog on Cancel.
                        setButtonListener(DownloadConfirmListener(this, download))
                        if (!isFinishing) {
                            supportFragmentManager.beginTransaction()
                                .add(this, DIALOG_WIFI_OFF)
                                .commitAllowingStateLoss()
                        }
                    }
                }
                else -> {
                    startDownloadAndFinish(download.downloadList)
                }
            }
        }
    }

    /**
     * This dialog gets no listener, and its tag is not handled in onAttachFragment, so the
     * activity stays open after it.
     */
    private fun showConnectionErrorDialog() {
        val dialog =
            CommonDialog.newInstance(
                this,
                R.string.no_internet_connection_msg
            )
        if (!isFinishing) {
            supportFragmentManager.beginTransaction()
                .add(dialog, DIALOG_CONNECTION_ERROR)
                .commitAllowingStateLoss()
        }
    }

    private fun showEmptyListDialog() {
        val dialog =
            CommonDialog.newInstance(this, R.string.empty_subscribe_download_list)
        dialog.setNegativeButtonText(0)
        // Neither touching outside nor back closes it, so the user must press the button that
        // onAttachFragment wires to finish.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        if (!isFinishing) {
            supportFragmentManager.beginTransaction()
                .add(dialog, DIALOG_EMPTY_DOWNLOAD_LIST)
                .commitAllowingStateLoss()
        }
    }

    private fun showNetworkErrorDialog() {
        val dialog =
            CommonDialog.newInstance(this, R.string.cant_load_info_msg)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        if (!isFinishing) {
            supportFragmentManager.beginTransaction()
                .add(dialog, DIALOG_NETWORK_ERROR)
                .commitAllowingStateLoss()
        }
    }

    private fun startDownloadAndFinish(downloadList: List<FavoriteTitle>) {
        // The order is: hand the list to the service, toast the title count (five titles gives a
        // count of 5), then finish.
        downloaderService?.requestLatestEpisodes(downloadList)
        ToastUtils.show(
            this,
            getString(R.string.subscribed_download_starting, downloadList.size),
            Toast.LENGTH_SHORT
        )
        finish()
    }

    /**
     * Passes only the tracker's selection size to updateHeader. The header observer then redraws
     * the count and the select-all state.
     */
    private class SelectionChangeObserver(
        private val selectionTracker: SelectionTracker<Long>,
        private val activity: SubscribedDownloadActivity,
        adapter: SubscribedDownloadAdapter
    ) : SelectionTracker.SelectionObserver<Long>() {

        override fun onSelectionChanged() {
            super.onSelectionChanged()
            activity.viewModel.updateHeader(selectionTracker.selection.size())
        }
    }

    private class OperationChangeListener(
        private val operationMonitor: OperationMonitor,
        private val activity: SubscribedDownloadActivity
    ) : OperationMonitor.OnChangeListener {
        override fun onChanged() {
            activity.operationStarted = operationMonitor.isStarted
        }
    }

    /**
     * Maps a touch to the item under it. Returning null when no child is under the touch tells the
     * tracker to ignore the event.
     */
    private class RecyclerViewDetailsLookup(private val recyclerView: RecyclerView) :
        ItemDetailsLookup<Long>() {
        override fun getItemDetails(event: MotionEvent): ItemDetailsLookup.ItemDetails<Long>? {
            val view = recyclerView.findChildViewUnder(event.x, event.y)
            if (view != null) {
                // Assumes every child view holder is a FavoriteTitleViewHolder.
                return (recyclerView.getChildViewHolder(view) as FavoriteTitleViewHolder).itemDetails()
            }
            return null
        }
    }

    /**
     * Declared inner so it can call the activity's startDownloadAndFinish. OK does not dismiss,
     * because finish ends the activity; Cancel only dismisses.
     */
    private inner class DownloadConfirmListener(
        private val dialog: CommonDialog, private val download: SubscribedDownloadUiEvent.Download
    ) : CommonDialog.ButtonListener {
        override fun onPositiveClick() {
            startDownloadAndFinish(download.downloadList)
        }

        override fun onNegativeClick() {
            dialog.dismiss()
        }
    }

    /**
     * Yes first records exposure for the flagged titles, then runs the same connection and Wi-Fi
     * branching as requestDownload, using its own nested Wi-Fi listener.
     */
    private inner class AgeGradeNoticeListener(
        private val dialog: CommonDialog, private val ageGradeNoticeList: List<FavoriteTitle>,
        private val download: SubscribedDownloadUiEvent.Download
    ) : CommonDialog.DialogButtonListener() {
        override fun onPositiveClick() {
            viewModel.markWarningExposure(ageGradeNoticeList)
            val context = this@SubscribedDownloadActivity
            NetworkChecker.getInstance().apply {
                when {
                    !isConnected(context) -> {
                        showConnectionErrorDialog()
                    }
                    !isWifi(context) -> {
                        CommonDialog.newInstance(context, R.string.subscribed_download_wifi_off).apply {
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                            setPositiveButtonText(R.string.ok)
                            setNegativeButtonText(R.string.cancel)
                            setButtonListener(WifiDialogListener(this))
                            if (!context.isFinishing) {
                                context.supportFragmentManager.beginTransaction()
                                    .add(this, DIALOG_WIFI_OFF)
                                    .commitAllowingStateLoss()
                            }
                        }
                    }
                    else -> {
                        startDownloadAndFinish(download.downloadList)
                    }
                }
            }
        }

        override fun onNegativeClick() {
            // Dismisses through the fragment's underlying Dialog, which is nullable, hence the
            // safe call.
            dialog.dialog?.dismiss()
        }

        /**
         * Nested inner so it can reach download from the enclosing listener and
         * startDownloadAndFinish from the activity.
         */
        private inner class WifiDialogListener(private val wifiDialog: CommonDialog) :
            CommonDialog.ButtonListener {
            override fun onPositiveClick() {
                startDownloadAndFinish(download.downloadList)
            }

            override fun onNegativeClick() {
                wifiDialog.dismiss()
            }
        }
    }

    companion object {
        /**
         * The key the SelectionTracker uses for its selection in saved instance state.
         */
        private const val STATE_TRACKER_NAME = "download_selection"

        /**
         * Each tag is used both when adding a dialog and when finding it later, in
         * onAttachFragment or dismissDialogs, so the two uses must match.
         */
        private const val DIALOG_AGE_GRADE_NOTICE = "caution_dialog"
        private const val DIALOG_WIFI_OFF = "WIFI_dialog"
        private const val DIALOG_CONNECTION_ERROR = "connection_error_dialog"
        private const val DIALOG_EMPTY_DOWNLOAD_LIST = "empty_download_list"
        private const val DIALOG_NETWORK_ERROR = "network_error_dialog"
    }
}
