/*
 * First onboarding screen: shows the genres from OnBoardingGenreViewModel in a three-column grid
 * through OnBoardingSelectItemAdapter, whose binder sets each genre as the row's model.
 * onItemsChanged hands each new list to the adapter. onConfirmClick pushes the style step, with
 * the view model's selected genres, onto the back stack. Genres load once per view model, and
 * retry loads them again.
 */
package com.naver.linewebtoon.onboarding

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.OnBoardingSelectGenreItemBinding
import com.naver.linewebtoon.onboarding.adapter.OnBoardingSelectItemAdapter
import com.naver.linewebtoon.onboarding.model.OnBoardingGenre
import com.naver.linewebtoon.onboarding.viewmodel.OnBoardingGenreViewModel
import com.tidee.ironservice.R

/**
 * Step 1 of onboarding: the genres the user likes. Next opens the style step with them.
 */
@TrackingScreen("OnboardingGenre")
class OnBoardingSelectGenreFragment : OnBoardingSelectBaseFragment<OnBoardingGenreViewModel, OnBoardingGenre>() {

    private val adapter = OnBoardingSelectItemAdapter<OnBoardingGenre, OnBoardingSelectGenreItemBinding>(
        this,
        { inflater, parent -> OnBoardingSelectGenreItemBinding.inflate(inflater, parent, false) }
    ) { binding, item -> binding.model = item }

    override fun getTitleResId(): Int = R.string.on_boarding_select_next

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it survives configuration
     * recreation.
     */
    override fun createViewModel(): OnBoardingGenreViewModel =
        ViewModelProvider(this).get(OnBoardingGenreViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A view model kept across recreation already holds the genres and the picks.
        if (viewModel.items.value == null) {
            viewModel.loadGenres()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@OnBoardingSelectGenreFragment.adapter
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives this view, so detaching it lets the old
        // RecyclerView be released.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemsChanged(items: List<OnBoardingGenre>?) {
        // A null list shows an empty grid.
        adapter.items = items.orEmpty()
    }

    override fun onConfirmClick() {
        // Added to the back stack, so Back returns here with the genres and picks still held in
        // the view model.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, OnBoardingSelectStyleFragment.newInstance(viewModel.selectedGenres()))
            .addToBackStack(null)
            .commit()
        sendProcessClickEvent("Step1_next")
    }

    override fun retry() {
        viewModel.loadGenres()
    }

    companion object {
        fun newInstance(): OnBoardingSelectGenreFragment = OnBoardingSelectGenreFragment()
    }
}
