/*
 * Shows a fan-translated episode in the vertical viewer by extending ViewerActivity and keying
 * everything on a language code and team version. loadEpisodeFromIntent copies those two values
 * from the launch intent or deep-link URI into the view model, and the favorite calls, the
 * up-navigation intent and translation reports all read them from there. onCreate registers
 * observers on the view model's viewer, message, loading and error streams, then creates or
 * restores a TranslateVerticalViewerFragment, which receives each loaded episode after the
 * activity applies it. Reporting runs from a login check, to the report dialog, to an API call, to
 * a result dialog.
 */
package com.naver.linewebtoon.episode.viewer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.base.CommonDialogs
import com.naver.linewebtoon.common.dialog.ErrorDialogFragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.ContentNotFoundException
import com.naver.linewebtoon.common.network.UnavailableException
import com.naver.linewebtoon.common.network.service.TranslationApi
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.DialogUtils
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.model.TranslationReportType
import com.naver.linewebtoon.episode.viewer.vertical.TranslateVerticalViewerFragment
import com.naver.linewebtoon.episode.viewer.viewmodel.FanTranslateViewerViewModel
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerState
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.title.translation.FanTranslatedTitlesActivity
import com.naver.linewebtoon.util.DialogShowHelper
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 팬번역 뷰어 액티비티
 */
@TrackingScreen("FanTranslateViewer")
class FanTranslateViewerActivity : ViewerActivity() {
    override val viewModel: FanTranslateViewerViewModel by viewModels()
    private lateinit var viewerFragment: TranslateVerticalViewerFragment
    private var isFirstLaunch = true

    /**
     * URI query parameters are used when intent.data exists, and extras otherwise. A missing or
     * non-numeric teamVersion becomes -1: " 3 " trims to 3, while "abc" gives -1. The method
     * returns true whenever either value differs from what the view model held before this intent,
     * and super's result otherwise.
     */
    override fun loadEpisodeFromIntent(intent: Intent): Boolean {
        val result = super.loadEpisodeFromIntent(intent)
        // Captured before the assignments below so the change check compares the previous values
        // against the new ones.
        val currentLanguage = viewModel.languageCode
        val currentTeamVersion = viewModel.teamVersion
        val uri = intent.data
        val languageCode: String?
        val teamVersion: Int
        if (uri == null) {
            languageCode = intent.getStringExtra("languageCode")
            teamVersion = intent.getIntExtra("teamVersion", -1)
        } else {
            languageCode = uri.getQueryParameter("languageCode")
            teamVersion = try {
                // The trim predicate strips spaces and control characters at both ends, and a
                // missing parameter falls to -1 through the elvis operator.
                uri.getQueryParameter("teamVersion")?.trim { it <= ' ' }?.toInt() ?: -1
            } catch (ignored: NumberFormatException) {
                -1
            } catch (ignored: NullPointerException) {
                -1
            }
        }
        viewModel.languageCode = languageCode
        viewModel.teamVersion = teamVersion
        return if (languageCode != currentLanguage || teamVersion != currentTeamVersion) {
            // 언어 설정 값이 바뀐 경우 이후 프로세스를 새로 처리하기 위함.
            true
        } else result
    }

    /**
     * Puts the same "languageCode" and "teamVersion" keys that start() writes and
     * loadEpisodeFromIntent reads.
     */
    override fun addUpIntentExtras(upIntent: Intent) {
        super.addUpIntentExtras(upIntent)
        upIntent.apply {
            putExtra("languageCode", viewModel.languageCode)
            putExtra("teamVersion", viewModel.teamVersion)
        }
    }

    /**
     * Returns an empty stream, so no promotion value is emitted for any promotion name in this
     * viewer.
     */
    override fun getPromotionObservable(promotionName: String): Observable<String> {
        return Observable.empty<String>()
    }

    /**
     * Opens the tutorial whenever the preference reports it unseen; this method does not set that
     * flag itself.
     */
    override fun onViewerReady() {
        if (!ApplicationPreferences.getInstance().isViewerTutorialShown()) {
            val intent = Intent(this, ViewerTutorialActivity::class.java)
            intent.putExtra("viewerType", viewerTypeValue.name)
            startActivity(intent)
        }
    }

    /**
     * Called once from onCreate; every observer is bound to this activity's lifecycle.
     */
    private fun observeViewModel() {
        viewModel.also { viewModel ->
            viewModel.viewerState.observe(this) {
                AppLogger.debug("viewModel loadingState : ${it.javaClass.simpleName}")
                when (it) {
                    // 회차 데이터는 로딩하지 않았고 타이틀 정보를 수신함
                    is ViewerState.TitleLoaded -> {
                        handleAgeGradeNotice(it.viewerData)
                    }

                    is ViewerState.AgeGradeNotice -> {
                        // When the age-grade dialog's callback runs, the view model is told the
                        // episode is loaded and the age-grade notice handling runs again with the
                        // viewer data.
                        DialogUtils.showAgeGradeDialog(this, titleNo, viewModel.getTitleType(), false) {
                            viewModel.onEpisodeLoaded()
                            handleAgeGradeNotice(it.viewerData)
                        }
                    }

                    // 회차 데이터를 수신함
                    is ViewerState.ViewerDataLoaded -> {
                        // The activity applies the data before the fragment gets it.
                        // viewerFragment is always assigned in onCreate, and LiveData delivers
                        // only once the activity is started.
                        onEpisodeDataLoaded(it.viewerData)
                        viewerFragment.onViewerDataLoaded(it.viewerData)
                    }

                    // 액티비티 종료가 필요한 상태
                    is ViewerState.Finish -> finish()
                    else -> {
                    }
                }
            }

            // Any message event rebuilds the viewer fragment; the event's content is not read.
            viewModel.messageEvent.observe(this, EventObserver {
                loadEpisodeContent()
            })

            viewModel.loadingState.observe(this) {
                // DELAYED is not forwarded, so the loading cover keeps whatever state it last
                // showed.
                if (it != LoadingState.DELAYED) {
                    loadingCoverController.update(it)
                }
            }

            viewModel.errorLiveData.observe(this) {
                // Every error first sets TERMINATE, then the dialog is picked by type:
                // ContentNotFoundException shows the load-failure message, UnavailableException
                // shows the no-translation dialog, and anything else shows the no-internet dialog.
                viewModel.setLoadingState(LoadingState.TERMINATE)
                if (it is ContentNotFoundException) {
                    showErrorDialog(R.string.cant_load_info_msg)
                } else if (it is UnavailableException) {
                    showNoTranslationDialog()
                } else {
                    showNoInternetDialog()
                }
            }
        }
    }

    private fun showNoTranslationDialog() {
        // The dialog has only a Close button; confirming opens the fan-translated titles list and
        // finishes this viewer.
        val closeDialog = CommonDialog.newInstance(this, R.string.veiwer_fan_trans_no_translation_msg).also {
            it.setShowNegativeButton(false)
            it.setPositiveButtonText(R.string.close)
            it.setOnButtonListener(object : CommonDialog.DialogButtonListener() {
                override fun onConfirm() {
                    // 팬번역 목록으로 이동
                    FanTranslatedTitlesActivity.start(this@FanTranslateViewerActivity)
                    finish()
                }
            })
            // Cancelling only finishes the viewer without opening the list; dismiss does nothing.
            it.onCancel(object : DialogInterface {
                override fun cancel() {
                    finish()
                }

                override fun dismiss() {
                }
            })
        }
        DialogShowHelper.showDialog(supportFragmentManager, closeDialog, "error_dialog")
    }

    /**
     * Each call builds a new fragment and replaces whatever is in viewer_container.
     * commitAllowingStateLoss lets this run from an observer even after state is saved, at the
     * cost that the transaction may not survive recreation.
     */
    override fun loadEpisodeContent() {
        val args = Bundle()
        args.putString("titleType", TitleType.TRANSLATE.name)
        viewerFragment = TranslateVerticalViewerFragment()
        viewerFragment.arguments = args
        // Only the first fragment built by this instance has the caution enabled. isFirstLaunch is
        // a plain field, so a recreated activity starts at true again.
        viewerFragment.setTranslateCautionEnabled(isFirstLaunch)
        isFirstLaunch = false
        supportFragmentManager.beginTransaction().also { transaction ->
            transaction.replace(R.id.viewer_container, viewerFragment)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.commitAllowingStateLoss()
        }
    }

    // 번역서비스 신고 다이얼로그 불러오기
    fun showReportDialog(fromBar: Boolean = false) {
        // 로그인이 되어있지 않을 경우 로그인 액티비티를 노출시킨다.
        if (!LoginManager.isLoggedIn()) {
            // If the user is not logged in, login is requested and neither the dialog nor the
            // tracking event happens.
            LoginManager.requestLogin(this)
            return
        }
        // The action is "BarReport" when called from the toolbar item in onOptionsItemSelected,
        // and "Report" otherwise.
        GaTracker.sendEvent(
            "FanTranslationViewer",
            if (fromBar) {
                "BarReport"
            } else {
                "Report"
            }
        )
        // The listener is set before showing. After recreation, onCreate reattaches it by finding
        // the "report" tag.
        TranslationReportDialog().also { dialog ->
            setReportDialogListener(dialog)
            dialog.show(supportFragmentManager, "report")
        }
    }

    // 번역서비스 신고 결과 전달
    private fun sendTranslationReport(type: TranslationReportType, text: String) {
        // Without viewer data, nothing is sent and no result dialog appears.
        val viewerData = viewModel.getViewerData() ?: return
        // A null translate language code is sent as an empty string.
        val requestObservable = TranslationApi.reportTranslation(
            viewerData.titleNo,
            viewerData.episodeNo,
            viewerData.translateLanguageCode.orEmpty(),
            viewerData.translateTeamVersion,
            type.name,
            text
        )
        // The subscription is disposed with the activity. A network error and a response with
        // isSuccess false both show the failure message.
        disposeOnDestroy(requestObservable.subscribeBy(onError = { showReportResult(false) },
            onNext = {
                AppLogger.debug("onResponse : ${it.isSuccess}")
                showReportResult(it.isSuccess)
            })
        )
    }

    // 번역서비스 신고 처리 결과 띄우기
    private fun showReportResult(isSuccess: Boolean) {
        val args = Bundle()
        args.putInt("message", if (isSuccess) R.string.report_completed else R.string.translation_report_failed)
        args.putInt("stringPositive", R.string.close)
        val messageDialog = ErrorDialogFragment()
        messageDialog.arguments = args
        DialogShowHelper.showDialogFragment(supportFragmentManager, messageDialog, "reportResult")
    }

    // 번역서비스 신고 다이얼로그 이벤트 지정
    private fun setReportDialogListener(reportDialog: TranslationReportDialog) {
        // The anonymous listener captures this activity and reportDialog, which is why onCreate
        // must set it again on a restored dialog.
        reportDialog.setDialogListener(object : CommonDialogs.DialogListener {
            override fun onDialogCancel(dialog: Dialog, tag: String) {
                dialog.dismiss()
            }

            override fun onDialogConfirm(dialog: Dialog, tag: String) {
                // The "ReportSend" event is logged as soon as the request starts, whatever its
                // outcome.
                val type = reportDialog.getReportType()
                val text = reportDialog.getReportText()
                sendTranslationReport(type, text)
                GaTracker.sendEvent("FanTranslationViewer", "ReportSend")
                dialog.dismiss()
            }
        })
    }

    override fun getScreenName(): String {
        return "FanTranslationViewer"
    }

    // 관심 타이틀 등록
    override fun favorite(): Observable<Boolean> {
        // This call and the two below each pass titleNo with the language code and team version
        // that loadEpisodeFromIntent stored in the view model.
        return WebtoonAPI.addTranslatedFavorite(titleNo, viewModel.languageCode, viewModel.teamVersion)
    }

    // 관심 타이틀 삭제
    override fun unfavorite(): Observable<Boolean> {
        return WebtoonAPI.removeTranslatedFavorite(titleNo, viewModel.languageCode, viewModel.teamVersion)
    }

    // 관심 타이틀 상태 조회
    override fun checkFavorite(): Observable<Boolean> {
        return WebtoonAPI.checkTranslatedFavorite(titleNo, viewModel.languageCode, viewModel.teamVersion)
    }

    // 관심 타이틀 수 초과 멘트 커스텀 필요
    override fun getFavoriteExceedMessage(): String {
        return getString(R.string.favorite_exceed_count_fan_trans)
    }

    fun isCommentEnabled(): Boolean {
        // Always false.
        return false
    }

    /**
     * Returns the current fragment. Reading this before the fragment is assigned throws
     * UninitializedPropertyAccessException.
     */
    override val favoriteController: ViewerCommentListener
        get() = viewerFragment

    override fun applyEpisodeData(episodeViewerData: EpisodeViewerData) {
        super.applyEpisodeData(episodeViewerData)
        // View events are always sent with ViewerType.SCROLL for this viewer.
        sendEpisodeViewEvents(episodeViewerData, ViewerType.SCROLL, false)
    }

    override fun saveCurrentEpisodeLocally() {
        val translate = viewModel.getViewerData()
        // Saving is skipped only when data exists and its translation is not completed; null data
        // still falls through to super.
        if (translate != null && !translate.isTranslateCompleted) {
            return
        }
        super.saveCurrentEpisodeLocally()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before the fragment is created or restored, so the first
        // delivery finds viewerFragment set.
        observeViewModel()
        if (savedInstanceState != null) {
            // Reusing the restored fragment avoids stacking a second one; a new fragment is built
            // only if none survived.
            val restoredFragment =
                supportFragmentManager.findFragmentById(R.id.viewer_container) as? TranslateVerticalViewerFragment
            if (restoredFragment == null) {
                loadEpisodeContent()
            } else {
                viewerFragment = restoredFragment
            }
            // 최신 데이터로 갱신
            viewModel.refreshViewerState()
            supportFragmentManager.findFragmentByTag("report")?.also { fragment ->
                (fragment as? TranslationReportDialog)?.also { dialog ->
                    setReportDialogListener(dialog)
                }
            }
        } else {
            loadEpisodeContent()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // The download and screenshot items are hidden, and super's result is returned unchanged.
        menu?.findItem(R.id.action_download)?.also {
            it.isVisible = false
        }
        menu?.findItem(R.id.action_screenshot)?.also {
            it.isVisible = false
        }
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more_menu -> {
                // The more-menu click is consumed after tracking, while the report item shows its
                // dialog and still falls through to super.
                GaTracker.sendEvent(getScreenName(), "BarMore")
                return true
            }

            R.id.action_report -> showReportDialog(true)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, titleNo: Int, episodeNo: Int, languageCode: String?, teamVersion: Int) {
            val intent = Intent(context, FanTranslateViewerActivity::class.java)
            intent.putExtra("titleNo", titleNo)
            intent.putExtra("episodeNo", episodeNo)
            intent.putExtra("languageCode", languageCode)
            intent.putExtra("teamVersion", teamVersion)
            context.startActivity(intent)
        }
    }
}
