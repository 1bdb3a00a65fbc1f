/*
 * Second onboarding screen: reads the genre string passed by step 1 and shows the styles from
 * OnBoardingStyleViewModel in a two-column grid. On Next it pushes the title step, with those
 * genres and the view model's selected styles, onto the back stack. Styles load only when the view
 * model has no items yet, so a kept view model reuses its list and picks; retry loads them again.
 */
package com.naver.linewebtoon.onboarding

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.OnBoardingSelectStyleItemBinding
import com.naver.linewebtoon.onboarding.adapter.OnBoardingSelectItemAdapter
import com.naver.linewebtoon.onboarding.model.OnBoardingStyle
import com.naver.linewebtoon.onboarding.viewmodel.OnBoardingStyleViewModel
import com.tidee.ironservice.R

/**
 * Step 2 of onboarding: the picture styles the user likes. Next opens the title step with the
 * genres of step 1 and these styles.
 */
@TrackingScreen("OnboardingStyle")
class OnBoardingSelectStyleFragment : OnBoardingSelectBaseFragment<OnBoardingStyleViewModel, OnBoardingStyle>() {

    /**
     * Passed on unchanged; null when the fragment was made without newInstance's arguments.
     */
    private var genres: String? = null

    private val adapter = OnBoardingSelectItemAdapter<OnBoardingStyle, OnBoardingSelectStyleItemBinding>(
        this,
        { inflater, parent -> OnBoardingSelectStyleItemBinding.inflate(inflater, parent, false) }
    ) { binding, item -> binding.model = item }

    override fun getTitleResId(): Int = R.string.on_boarding_select_next

    override fun createViewModel(): OnBoardingStyleViewModel =
        ViewModelProvider(this).get(OnBoardingStyleViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from arguments on every onCreate, so the value survives recreation along with the
        // arguments bundle.
        genres = arguments?.getString("genres")
        if (viewModel.items.value == null) {
            viewModel.loadStyles()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@OnBoardingSelectStyleFragment.adapter
        }
    }

    override fun onDestroyView() {
        // Detaches the field adapter, which outlives this view, from the RecyclerView being
        // destroyed.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemsChanged(items: List<OnBoardingStyle>?) {
        // A null list shows an empty grid.
        adapter.items = items.orEmpty()
    }

    override fun onConfirmClick() {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                OnBoardingSelectTitleFragment.newInstance(genres, viewModel.selectedStyles())
            )
            .addToBackStack(null)
            .commit()
        sendProcessClickEvent("Step2_next")
    }

    override fun retry() {
        viewModel.loadStyles()
    }

    companion object {
        fun newInstance(genres: String): OnBoardingSelectStyleFragment =
            OnBoardingSelectStyleFragment().apply {
                // The key must match the one onCreate reads.
                arguments = Bundle().apply { putString("genres", genres) }
            }
    }
}
