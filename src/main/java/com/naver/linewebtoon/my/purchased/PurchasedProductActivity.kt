/*
 * Shows the purchased episodes of one title in a list and opens the viewer for a tapped episode.
 * onCreate reads title and titleNo from saved state or intent extras, then builds the view models,
 * then the views, and finally binds them and starts the first load. titleNo must be read before
 * initViewModel because the product view model factory captures it. Product lists flow from the
 * view model into the adapter, and network state drives the shared include_loading view through
 * ErrorViewModel. Scrolling near the end and the retry action both call load(), while onResume
 * calls refresh().
 */
package com.naver.linewebtoon.my.purchased

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity
import com.naver.linewebtoon.event.ActivityPurchasedProductBinding
import com.naver.linewebtoon.my.model.PurchasedProduct
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R

@TrackingScreen("My_Purchased_EpList")
class PurchasedProductActivity : RxOrmBaseActivity() {
    /**
     * Read from the "title" key and written back in onSaveInstanceState.
     */
    private var title: String? = null
    private lateinit var viewModel: PurchasedProductViewModel
    private lateinit var errorViewModel: ErrorViewModel
    private lateinit var adapter: PurchasedProductAdapter
    /**
     * Stays 0 when neither bundle carries "titleNo", because getInt defaults to 0.
     */
    private var titleNo = 0

    private fun initViewModel() {
        // create & bind viewModel
        viewModel = ViewModelProvider(this, object: ViewModelProvider.Factory {
            // The provider calls this only when no instance exists yet, so a view model kept
            // across recreation keeps the titleNo it was first built with.
            @Suppress("UNCHECKED_CAST")
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                return PurchasedProductViewModel(titleNo) as U
            }

        }).get(PurchasedProductViewModel::class.java).also { viewModel ->
            viewModel.title.value = title

            // LiveData delivers only once the activity is started, so adapter, assigned later in
            // initViews, is set before this runs.
            viewModel.products.observe(this, Observer {
                adapter.submitList(it)
                viewModel.refresh()
            })

            // Error and Empty change the loading view only while no products are shown, so a
            // failed load beneath a filled list leaves the list alone. Success always rebinds the
            // view.
            viewModel.networkState.observe(this, Observer { networkState ->
                val products = viewModel.products.value
                when(networkState) {
                    is NetworkState.Error -> {
                        if(products.isNullOrEmpty()) errorViewModel.bind(networkState, findViewById<View>(R.id.include_loading), ErrorViewModel.ErrorType.NETWORK)
                    }
                    is NetworkState.Empty -> {
                        if (products.isNullOrEmpty()) findViewById<View>(R.id.include_loading).visibility =
                            View.VISIBLE
                    }
                    is NetworkState.Success -> {
                        errorViewModel.bind(networkState, findViewById<View>(R.id.include_loading), ErrorViewModel.ErrorType.NETWORK)
                    }
                    else -> {}
                }
            })
        }

        // create & bind errorViewModel
        ViewModelProvider(this, ErrorViewModelFactory()).get(ErrorViewModel::class.java)
            .also { errorViewModel ->
                errorViewModel.setRetryAction { retry() }
                // Assigned after the network observer that uses it was registered, which works
                // because that observer cannot fire before onCreate returns.
                this.errorViewModel = errorViewModel
            }
    }

    private fun initViews() {
        // Opens the viewer at the tapped episode with anyServiceStatus set to true, sending the
        // tracking event first.
        adapter = PurchasedProductAdapter(this) { product: PurchasedProduct ->
            GaTracker.sendEvent("MyWebtoonPurchasedEplist", "PurchasedContent_Episode")
            startActivity(
                IntentUtils.createIntent(
                    this,
                    WebtoonViewerActivity::class.java,
                    "titleNo" to product.titleNo,
                    "episodeNo" to product.episodeNo,
                    "anyServiceStatus" to true
                )
            )
        }
        // Reached for item changes in place, with or without payload, but not for insertions or
        // removals; each one scrolls the list back to the first item.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(
                positionStart: Int,
                itemCount: Int,
                payload: Any?
            ) {
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).also { rv ->
            rv.adapter = adapter
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if(dy > 0) {
                        // Scrolling Down
                        val layoutManager = recyclerView.layoutManager
                        if(layoutManager is LinearLayoutManager) {
                            val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()
                            // With 20 items the bound is 14, so a last visible index of 15
                            // triggers load(). Under 6 items any visible item triggers it. It
                            // fires on each downward scroll event past the bound, so load() may be
                            // called repeatedly.
                            if(lastVisibleItemIndex > adapter.itemCount - 6 ) {
                                viewModel.load()
                            }
                        }
                    }
                }
            })
        }

        findViewById<TextView>(R.id.empty_text).also { tv ->
            tv.text = getString(R.string.purchased_product_list_not_exist)
        }

    }

    private fun restoreState(savedInstanceState: Bundle?, intent: Intent?) {
        // Restore from savedInstanceState primarily, and secondarily from intent extras.
        val state = savedInstanceState ?: intent?.extras
        if(state != null) {
            title = state.getString("title")
            titleNo = state.getInt("titleNo")
        }
    }

    /**
     * Uses the same load() as the first fetch and scroll paging.
     */
    private fun retry() {
        viewModel.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPurchasedProductBinding>(this, R.layout.activity_purchased_product)

        // restore former state if any
        restoreState(savedInstanceState, intent)

        // initialize view models & views
        initViewModel()
        initViews()

        // onCreate is a moment to fetch API
        binding.run {
            lifecycleOwner = this@PurchasedProductActivity
            viewModel = this@PurchasedProductActivity.viewModel
            errorViewModel = this@PurchasedProductActivity.errorViewModel

            // Called after the binding has its view models, so the first result reaches bound
            // views.
            this@PurchasedProductActivity.viewModel.load()
        }
    }

    override fun onResume() {
        super.onResume()

        // Also runs on first start, right after onCreate's load().
        viewModel.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.also {
            // Keys match those restoreState reads, so a recreated activity shows the same title.
            it.putString("title", title)
            it.putInt("titleNo", titleNo)
        }
    }
}
