/*
 * Shows a paged list of PurchaseCoin items from ChargedCoinViewModel in a RecyclerView, and shows
 * or hides an empty-state text based on the view model's network state. onCreateView inflates the
 * binding. onViewCreated then attaches a ChargedCoinAdapter and registers two observers on the
 * view lifecycle: one passes each new PagedList to the adapter, the other sets the empty text's
 * visibility.
 */
package com.naver.linewebtoon.mycoin.charged

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.base.RxBaseFragment
import com.naver.linewebtoon.billing.model.PurchaseCoin
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.databinding.MyCoinChargedBinding
import com.naver.linewebtoon.util.AutoClearedValueFactory

class ChargedFragment : RxBaseFragment() {

    private val viewModel by viewModels<ChargedCoinViewModel>()

    private lateinit var adapter: ChargedCoinAdapter

    /**
     * Assigned in onCreateView and read by onViewCreated and both observers, so it is only valid
     * while the fragment's view exists.
     */
    private var binding by AutoClearedValueFactory<MyCoinChargedBinding>(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MyCoinChargedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ChargedCoinAdapter()
        binding.recyclerView.adapter = adapter

        // Both observers are bound to viewLifecycleOwner, so LiveData removes them when the view
        // is destroyed instead of keeping them for the fragment's whole life.
        viewModel.pages.observe(this.viewLifecycleOwner, object : Observer<PagedList<PurchaseCoin>> {
            override fun onChanged(it: PagedList<PurchaseCoin>) {
                adapter.submitList(it)
                AppLogger.debug(it)
            }
        })

        viewModel.networkState.observe(this.viewLifecycleOwner, object : Observer<NetworkState> {
            override fun onChanged(state: NetworkState) {

                AppLogger.debug("size ${viewModel.pages.value?.size}")


                when (state) {
                    is NetworkState.Error -> {
                        binding.emptyText.visibility = View.VISIBLE
                    }
                    is NetworkState.Empty -> {
                        binding.emptyText.visibility = View.VISIBLE
                    }
                    is NetworkState.Success -> {
                        // Success hides the text only when the current page list has items. With a
                        // null or empty list the visibility stays as an earlier state left it, for
                        // example VISIBLE after a prior Empty.
                        if (viewModel.pages.value.isNullOrEmpty().not()) {
                            binding.emptyText.visibility = View.GONE
                        }
                    }
                    else -> {
                        binding.emptyText.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance() = ChargedFragment().apply {
            arguments = Bundle()
        }
    }
}
