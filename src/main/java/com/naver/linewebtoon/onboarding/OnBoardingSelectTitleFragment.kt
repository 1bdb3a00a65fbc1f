/*
 * Third onboarding step: it lists titles fetched for the chosen genres and styles, lets the user
 * mark them, and submits the choice. Genres and styles arrive as arguments and survive recreation
 * through saved state. They go with each load and save call to the ViewModel. "See more" loads and
 * the final save both send the current marks as JSON built from the ViewModel's item list. Loading
 * and error states go through the base fragment unless titles are already selected; then a failed
 * load shows a retry dialog instead.
 */
package com.naver.linewebtoon.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.naver.linewebtoon.base.CommonDialog
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.onboarding.adapter.OnBoardingSelectTitleAdapter
import com.naver.linewebtoon.onboarding.adapter.decoration.SpaceItemDecoration
import com.naver.linewebtoon.onboarding.viewmodel.OnBoardingViewModel
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle
import com.naver.linewebtoon.onboarding.model.OnBoardingTitleForJson
import com.naver.linewebtoon.util.DialogShowHelper
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R

@TrackingScreen("OnboardingList")
class OnBoardingSelectTitleFragment : OnBoardingSelectBaseFragment<OnBoardingViewModel, OnBoardingTitle>() {

    override fun getTitleResId(): Int {
        return R.string.on_boarding_select_done
    }

    /**
     * Either button dismisses the dialog. Only confirm then runs the supplied action, so a retry
     * starts after the dialog is gone.
     */
    private class RetryDialogListener(
        private val dialog: CommonDialog,
        private val action: () -> Unit
    ) : CommonDialog.DialogButtonListener() {
        override fun onConfirm() {
            dialog.dismiss()
            action()
        }

        override fun cancel() {
            dialog.dismiss()
        }
    }

    private var genres: String? = null
    private var styles: String? = null
    private val adapter = OnBoardingSelectTitleAdapter(this)

    /**
     * Serializes every loaded title, not just the selected ones, as webtoon type name, title
     * number and selected flag; an unset flag counts as false. With two titles and one marked, the
     * JSON holds two entries, one true and one false. A null or empty list gives "[]".
     */
    private fun getSelectedTitlesJson(): String {
        val titlesForJson = mutableListOf<OnBoardingTitleForJson>()
        viewModel.items.value?.forEach {
            titlesForJson.add(
                OnBoardingTitleForJson(
                    it.webtoonType?.name,
                    it.titleNo,
                    it.selected.value ?: false
                )
            )
        }
        return Gson().toJson(titlesForJson)
    }

    private fun showRetryDialog(action: () -> Unit) {
        val dialog = CommonDialog.create(
            activity,
            R.string.no_internet_connection,
            R.string.cant_load_info_msg
        )
        dialog.setPositiveButton(R.string.retry)
        dialog.setNegativeButton(R.string.close)
        dialog.setButtonListener(RetryDialogListener(dialog, action))
        DialogShowHelper.show(fragmentManager, dialog, "ERROR_DIALOG")
    }

    override fun createViewModel(): OnBoardingViewModel =
        ViewModelProvider(this).get(OnBoardingViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            genres = it.getString("genres")
            styles = it.getString("styles")
        }
        // Titles are fetched only on first creation, with no selection JSON; a recreated fragment
        // keeps what the ViewModel already holds.
        if (savedInstanceState == null) {
            viewModel.loadTitles(genres, styles, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("genres", genres)
        outState.putString("styles", styles)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                activity!!,
                R.dimen.on_boarding_title_list_space
            )
        )
        recyclerView.adapter = adapter
        // Unlike the initial load and retry(), which pass null, "see more" passes the current
        // marks along with genres and styles.
        adapter.setOnSeeMoreClickListener {
            viewModel.loadTitles(genres, styles, getSelectedTitlesJson())
            sendProcessClickEvent("Step3_see_more")
        }
    }

    override fun onConfirmClick() {
        val liveData = viewModel.saveSelection(genres, styles, getSelectedTitlesJson())
        // The save state is observed until its first non-Empty value, since Empty means the
        // request is still pending. Removing the observer then keeps earlier observers from firing
        // again after a retried save.
        liveData.state.observe(this, Observer {
            if (it == NetworkState.Empty) {
                return@Observer
            }
            liveData.state.removeObservers(this)
            val result = liveData.result.value
            // A Success with no result value is handled like a failure.
            if (it == NetworkState.Success && result != null) {
                AppPreferences.setSessionId(result.sessionId)
                // resetVisible is computed before the status is set to DONE below. It is false on
                // a first completion and true when onboarding was skipped or done before.
                startActivity(IntentUtils.createIntent(requireActivity(), OnBoardingResultActivity::class.java,
                    "onBoardingResultJson" to Gson().toJson(result),
                    "resetVisible" to (AppPreferences.getOnBoardingStatus() != OnBoardingStatus.NOT_YET.code)
                ).apply {
                    IntentUtils.addNewTask(this)
                    IntentUtils.addClearTop(this)
                })
                // The host activity gets RESULT_OK and closes after the result screen is launched.
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                AppPreferences.setOnBoardingStatus(OnBoardingStatus.DONE.code)
            } else {
                // Retry re-runs the whole confirm, which adds a fresh observer and sends another
                // click event.
                showRetryDialog { onConfirmClick() }
            }
        })
        // Sent on every call, including retries from the dialog, before the save completes.
        sendProcessClickEvent("Step3_done")
    }

    override fun onItemsChanged(items: List<OnBoardingTitle>?) {
        items?.run {
            adapter.items = this
            // The see-more row stays visible only while fewer than three titles are selected. Two
            // marks keep it; a third hides it on the next item update.
            adapter.setSeeMoreVisible(viewModel.selectedCount() < 3)
        }
    }

    override fun onNetworkStateChanged(state: NetworkState?) {
        // The adapter shows its loading state while the state is Empty.
        adapter.isLoading = state == NetworkState.Empty
        // With at least one selection, an Empty state is not passed to the base fragment. An Error
        // shows a retry dialog that reloads with the current marks instead of using the base
        // handling.
        if (viewModel.selectedCount() > 0) {
            if (state is NetworkState.Success) {
                super.onNetworkStateChanged(state)
            } else if (state is NetworkState.Error) {
                showRetryDialog { viewModel.loadTitles(genres, styles, getSelectedTitlesJson()) }
            }
        } else {
            super.onNetworkStateChanged(state)
        }
    }

    /**
     * The base-level retry reloads from scratch with no selection JSON.
     */
    override fun retry() {
        viewModel.loadTitles(genres, styles, null)
    }

    companion object FACTORY {
        /**
         * Puts genres and styles in the arguments, which onCreate reads back.
         */
        fun newInstance(genres: String?, styles: String?): OnBoardingSelectTitleFragment =
            OnBoardingSelectTitleFragment().apply {
                arguments = Bundle().apply {
                    putString("genres", genres)
                    putString("styles", styles)
                }
            }
    }
}
