/*
 * Gives onboarding selection fragments their shared screen behavior: a subclass supplies the
 * title, view model, confirm handling and retry, and the base wires them to the inflated binding.
 * On view creation it posts the title, computes the first selection state, and observes the item
 * list and each item's selected flag, so any toggle recomputes the selection state. Network state
 * is routed to the activity's ErrorViewModel. Observers use the fragment itself as owner and are
 * removed by hand when the view is destroyed, and the view cache is cleared at the same time.
 */
package com.naver.linewebtoon.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.event.FragmentOnBoardingSelectBinding
import com.naver.linewebtoon.onboarding.viewmodel.OnBoardingSelectViewModel
import com.naver.linewebtoon.onboarding.model.OnBoardingSelectableModel
import com.tidee.ironservice.R

/**
 * 온보딩 선택화면 프레그먼트의 Base 클래스
 */
abstract class OnBoardingSelectBaseFragment<VM : OnBoardingSelectViewModel<*, ITEM>, ITEM : OnBoardingSelectableModel> : Fragment() {

    private lateinit var binding: FragmentOnBoardingSelectBinding

    private var errorViewModel: ErrorViewModel? = null
    private var loadingView: View? = null
    private var cachedViews: HashMap<Int, View?>? = null
    /**
     * Created on first access through the subclass factory, which happens when onViewCreated binds
     * it.
     */
    private val viewModelLazy: Lazy<VM> = lazy { createViewModel() }
    protected val viewModel: VM
        get() = viewModelLazy.value

    @StringRes
    protected abstract fun getTitleResId(): Int
    protected abstract fun createViewModel(): VM
    protected abstract fun onConfirmClick()

    protected open fun onItemsChanged(items: List<ITEM>?) {}

    protected open fun onNetworkStateChanged(it: NetworkState?) {
        e.f.b.a.a.a.b("state : $it")
        errorViewModel?.bind(it, loadingView, ErrorViewModel.ErrorType.NETWORK)
    }

    protected abstract fun retry()

    private fun initErrorViewModel() {
        if (activity != null) {
            // Scoped to the activity, so this is the same ErrorViewModel instance the activity
            // binds to its layout, and its retry action calls this fragment's retry.
            this.errorViewModel =  ViewModelProvider(activity!!).get(ErrorViewModel::class.java).apply {
                this.setRetryAction { this@OnBoardingSelectBaseFragment.retry() }
            }
            this.loadingView = activity!!.findViewById(R.id.include_loading)
        }
    }

    private fun observeViewModels() {
        viewModel.networkState.observe(this, Observer {
            onNetworkStateChanged(it)
        })
        // Each emitted list adds an observer to every item's selected flag, so toggling any item
        // makes the view model recompute its selection state.
        viewModel.items.observe(this, Observer { items ->
            onItemsChanged(items)
            items?.forEach {
                it.selected.observe(this, Observer {
                    viewModel.updateSelectionState()
                })
            }
        })
    }

    protected fun sendProcessClickEvent(label: String) {
        LineWebtoonApplication.getTracker().send(
                GaTracker.createEvent(
                        GaCustomEvent.ON_BOARDING_PROCESS_CLICK,
                        label))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOnBoardingSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Observers use the fragment as owner, and the fragment outlives its view, so they are removed
     * here to avoid duplicates when onViewCreated runs again for a new view.
     */
    override fun onDestroyView() {
        viewModel.networkState.removeObservers(this)
        viewModel.items.apply {
            removeObservers(this@OnBoardingSelectBaseFragment)
            value?.forEach {
                it.selected.removeObservers(this@OnBoardingSelectBaseFragment)
            }
        }
        super.onDestroyView()
        clearCachedViews()

    }

    override fun onStart() {
        super.onStart()
        GaTracker.trackScreen(this, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        (getCachedView(R.id.confirm) as TextView).setOnClickListener {
            onConfirmClick()
        }

        viewModel.apply {
            // postValue delivers the title later on the main thread, and a null activity posts a
            // null title.
            this.title.postValue(activity?.getString(this@OnBoardingSelectBaseFragment.getTitleResId()))
            this.updateSelectionState()
        }
        // Observers receive values only once the fragment is started, which comes after
        // initErrorViewModel below has set the error view model.
        observeViewModels()
        initErrorViewModel()
    }

    open fun getCachedView(viewId: Int): View? {
      val cache = cachedViews ?: HashMap<Int, View?>().also { cachedViews = it }
        var view = cache[viewId]
        if (view == null) {
            // Before the view exists this returns null and caches nothing.
            view = (getView() ?: return null).findViewById(viewId)
            cache[viewId] = view
        }
        return view
    }

    open fun clearCachedViews() {
        cachedViews?.clear()
    }
}
