/*
 * Shows the onboarding result screen: a list of picked titles and a list of recommended titles.
 * The titles come either from JSON passed in the intent or from a request for the current sort
 * through OnBoardingResultViewModel. Observers feed each result to the adapter. Network state goes
 * to the error view until the first success and to a retry dialog after that. While the screen is
 * open, LoginManager holds Ticket.OnBoarding, and the previous ticket is kept so that back or
 * close can restore it.
 */
package com.naver.linewebtoon.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.auth.Ticket
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.widget.RoundedTextView
import com.naver.linewebtoon.databinding.ActivityOnBoardingResultBinding
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.main.model.WebtoonType
import com.naver.linewebtoon.onboarding.adapter.OnBoardingResultAdapter
import com.naver.linewebtoon.onboarding.adapter.decoration.SpaceItemDecoration
import com.naver.linewebtoon.onboarding.viewmodel.OnBoardingResultViewModel
import com.naver.linewebtoon.onboarding.model.OnBoardingResultSort
import com.naver.linewebtoon.util.DialogShowHelper
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.common.logger.AppLogger
import com.tidee.ironservice.R

class OnBoardingResultActivity : BaseActivity() {
    private val viewModel: OnBoardingResultViewModel by viewModels()
    /**
     * Created lazily on its first access in onCreate. Its retry action re-requests titles for the
     * current sort.
     */
    private val errorViewModel: ErrorViewModel by lazy {
        ViewModelProvider(this).get(ErrorViewModel::class.java).apply {
            setRetryAction {
                retry()
            }
        }
    }
    /**
     * Holds the selected sort and the recommend total count. Sort clicks are routed to
     * onClickSort. The adapter receives this same instance, so it is created when the adapter is
     * first built.
     */
    private val recommendSortModel by lazy {
        ViewModelProvider(this).get(OnBoardingRecommendSortModel::class.java).apply {
            setOnSortClickListener {
                onClickSort(it)
            }
        }
    }

    private val adapter by lazy {
        OnBoardingResultAdapter(this, recommendSortModel).apply {
            // The index is zero-based, so the tracking label adds one: index 0 gives "Select_1".
            // Types other than WEBTOON and CHALLENGE open nothing, but the tracking event is still
            // sent.
            yourPickClickListener = { index, title ->
                AppLogger.debug("selected title click. titleNo : ${title.titleNo}, titleName : ${title.title}, type : ${title.webtoonType}")

                when(title.webtoonType) {
                    WebtoonType.WEBTOON -> {
                        EpisodeListActivity.start(this@OnBoardingResultActivity, title.titleNo)
                    }
                    WebtoonType.CHALLENGE -> {
                        ChallengeEpisodeListActivity.launcher.start(this@OnBoardingResultActivity, title.titleNo)
                    }
                    else -> {
                    }
                }

                sendTitleClick(
                    title.titleNo,
                    AppPreferences.instance.getUserNo(),
                    title.webtoonType
                )

                LineWebtoonApplication.getTracker().send(GaTracker.createSelectTitleEvent("Select_${index + 1}", title))
            }
            // Same routing as picked titles. The tracking event also carries the current sort's
            // dimension label, which is null when no sort value has been set yet.
            recommendClickListener = { index, title ->
                AppLogger.debug("recommend title click. titleNo : ${title.titleNo}, titleName : ${title.title}, type : ${title.webtoonType}")
                when (title.webtoonType) {
                    WebtoonType.WEBTOON -> {
                        EpisodeListActivity.start(this@OnBoardingResultActivity, title.titleNo)
                    }
                    WebtoonType.CHALLENGE -> {
                        ChallengeEpisodeListActivity.launcher.start(this@OnBoardingResultActivity, title.titleNo)
                    }
                    else -> {
                    }
                }

                sendTitleClick(
                    title.titleNo,
                    AppPreferences.instance.getUserNo(),
                    title.webtoonType
                )

                LineWebtoonApplication.getTracker().send(
                    GaTracker.createRecommendTitleEvent("Recommend_${index + 1}", title, recommendSortModel.getSort().value?.gaDimensionEventLabel)
                )
            }
        }
    }
    /**
     * The ticket that was active before this screen; it is restored on back press or close.
     */
    private var ticket: Ticket? = null
    /**
     * Turns true on the first Success state and is never reset. It decides whether errors use the
     * error view or the retry dialog.
     */
    private var dataLoaded = false
    /**
     * Drives the reset layer's visibility and the tracked screen name. It defaults to true.
     */
    private var resetVisible = true

    override fun isTitleVisible(): Boolean {
        return false
    }

    override fun isDrawerEnabled(): Boolean {
        return false
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // Hands the ticket that was active before this screen back to LoginManager on leaving;
        // the close button does the same.
        LoginManager.setTicket(ticket)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityOnBoardingResultBinding>(this, R.layout.activity_on_boarding_result)

        binding.setErrorViewModel(errorViewModel)
        binding.lifecycleOwner = this

        setupViews()
        observeViewModel()
        // The observers are attached before this load, so the first result and state reach the
        // adapter and the error view.
        loadSortFromIntent(intent)
        restoreResetVisible(savedInstanceState, intent)
        // Must run before LoginManager is switched to Ticket.OnBoarding below. Otherwise the saved
        // "previous" ticket would be OnBoarding itself.
        restoreTicket(savedInstanceState)

        LoginManager.setTicket(Ticket.OnBoarding)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent reuses this instance. The list jumps back to the top and reloads, while
        // resetVisible and ticket keep their current values.
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        loadSortFromIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are read back by restoreResetVisible and restoreTicket on recreation.
        outState.putBoolean("resetVisible", resetVisible)
        // Saves null when there is no ticket. On restore that leaves whatever LoginManager returns
        // at that point.
        outState.putString("previousTicket", ticket?.name)
    }

    override fun onStart() {
        super.onStart()
        // Tracks "RecommendListReset" when the reset layer is shown and "RecommendList" otherwise.
        GaTracker.trackScreen(if (resetVisible) "RecommendListReset" else "RecommendList", null)
    }

    private fun setupViews() {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@OnBoardingResultActivity)
            addItemDecoration(SpaceItemDecoration(this@OnBoardingResultActivity, R.dimen.on_boarding_result_list_space))
            adapter = this@OnBoardingResultActivity.adapter
        }

        findViewById<TextView>(R.id.button_go_app).setOnClickListener {
            sendGaEvent("Close")
            // Restores the earlier ticket before finishing, like onBackPressed.
            LoginManager.setTicket(ticket)
            finish()
        }

        findViewById<RoundedTextView>(R.id.button_reset).setOnClickListener {
            sendGaEvent("Reset")
            // Opens the select screen without finishing this one.
            startActivity(IntentUtils.createIntent(this, OnBoardingSelectActivity::class.java))
        }
    }

    private fun loadSortFromIntent(intent: Intent?) {
        val jsonResult = intent?.getStringExtra("onBoardingResultJson")
        // A missing or empty extra means a fresh request for the current sort, falling back to
        // PERSONALIZATION when no sort is set.
        if (jsonResult.isNullOrEmpty()) {
            viewModel.requestTitles(recommendSortModel.getSort().value ?: OnBoardingResultSort.PERSONALIZATION)
        } else {
            viewModel.loadFromJson(jsonResult)
        }
    }

    private fun restoreResetVisible(bundle: Bundle?, intent: Intent?) {
        // When saved state exists, the intent extras are ignored entirely. getBoolean returns
        // false for a missing key, so the true default applies only when neither source exists.
        // For example, an intent with other extras but no "resetVisible" gives false.
        val resultBundle = bundle ?: intent?.extras
        resetVisible = resultBundle?.getBoolean("resetVisible") ?: true

        if (resetVisible) {
            findViewById<Group>(R.id.reset_layer).visibility = View.VISIBLE
            // Bottom padding equal to the button layer height lets the last item scroll clear of
            // the reset layer. With clipToPadding off, items can draw inside that padding.
            val dimenPadding = resources.getDimensionPixelSize(R.dimen.on_boarding_button_layer_height)
            findViewById<RecyclerView>(R.id.recycler_view).apply {
                setPadding(0, 0, 0, dimenPadding)
                clipToPadding = false
            }
        } else {
            findViewById<Group>(R.id.reset_layer).visibility = View.GONE
        }
    }

    private fun restoreTicket(bundle: Bundle?) {
        // Starts from LoginManager's current ticket. A name saved before recreation overrides it,
        // because after recreation LoginManager already holds Ticket.OnBoarding.
        ticket = LoginManager.getTicket()
        bundle?.getString("previousTicket")?.let {
            ticket = Ticket.findByName(it)
        }
    }

    private fun observeViewModel() {
        viewModel.getTitleListResult().observe(this, Observer {
            // A null result passes nulls for both lists and for the total count.
            adapter.updateTitles(it?.select?.titleList, it?.recommend?.titleList)
            recommendSortModel.getTotalCount().value = it?.recommend?.totalCount
        })

        // After the first successful load, errors show a retry dialog instead of the error view
        viewModel.getNetworkState().observe(this, Observer {
            // After data has loaded once, only Error states react and other states are ignored.
            // Each Error opens a new retry dialog.
            if (dataLoaded) {
                if (it is NetworkState.Error) {
                    showRetryDialog { retry() }
                }
            } else {
                // Until the first success, every state goes to the error view over the progress
                // container.
                errorViewModel.bind(it, findViewById(R.id.progress_container),
                    ErrorViewModel.ErrorType.NETWORK
                )
                if (it is NetworkState.Success) {
                    dataLoaded = true
                }
            }
        })
    }

    private fun onClickSort(sort: OnBoardingResultSort) {
        // Requests titles for the clicked sort and sends the sort's click label to tracking.
        viewModel.requestTitles(sort)
        sendGaEvent(sort.gaClickEventLabel)
    }

    private fun retry() {
        // Uses the current sort, falling back to PERSONALIZATION, so a retry repeats the last
        // requested sort when one is set.
        viewModel.requestTitles(recommendSortModel.getSort().value ?: OnBoardingResultSort.PERSONALIZATION)
    }

    private fun sendGaEvent(eventLabel: String?) {
        LineWebtoonApplication.getTracker()
            .send(
                GaTracker.createEvent(
                    GaCustomEvent.ON_BOARDING_PROCESS_CLICK,
                    eventLabel
                )
            )
    }

    private fun sendTitleClick(
        titleNo: Int,
        userNo: String?,
        webtoonType: WebtoonType?
    ) {
        // Skipped entirely when there is no user number. Only WEBTOON and CHALLENGE produce a
        // request; other types yield null, so there is nothing to subscribe to.
        userNo?.let {
            GakRequest.instance.run {
                when(webtoonType) {
                    WebtoonType.WEBTOON -> {
                        requestWebtoonClick(titleNo, userNo, "ONBOARDING")
                    }
                    WebtoonType.CHALLENGE -> {
                        requestChallengeClick(titleNo, userNo, "ONBOARDING")
                    }
                    else -> null
                }

            }?.subscribe({
            }, {
            })
        }
    }


    private fun showRetryDialog(retry: () -> Unit) {
        CommonDialog.newInstance(
            this@OnBoardingResultActivity,
            R.string.no_internet_connection,
            R.string.cant_load_info_msg
        ).apply {
            setPositiveButton(R.string.retry)
            setNegativeButton(R.string.close)
            setButtonListener(object : CommonDialog.DialogButtonListener() {
                // Dismisses first, then runs the retry passed in by the network state observer.
                override fun onPositiveClick() {
                    dismiss()
                    retry()
                }

                override fun onNegativeClick() {
                    dismiss()
                }
            })
            // Shown under the "ERROR_DIALOG" tag through DialogShowHelper with this activity's
            // fragment manager.
            DialogShowHelper.showDialog(
                supportFragmentManager,
                this,
                "ERROR_DIALOG"
            )
        }
    }
}
