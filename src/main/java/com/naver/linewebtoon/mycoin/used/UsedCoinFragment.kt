/*
 * Shows a paged list of UsedCoin items from UsedCoinViewModel in a RecyclerView, and shows or
 * hides an empty-state text based on the view model's network state. The binding is used only to
 * inflate the layout. Later code finds the RecyclerView and the empty text by id under
 * requireView(). onViewCreated attaches a UsedCoinAdapter and then registers two observers on the
 * view lifecycle: page lists go to the adapter, and network states set the empty text's
 * visibility.
 */
package com.naver.linewebtoon.mycoin.used

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.base.RxBaseFragment
import com.naver.linewebtoon.billing.model.UsedCoin
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.databinding.MyCoinUsedBinding
import com.tidee.ironservice.R

class UsedCoinFragment : RxBaseFragment() {

    private val viewModel by viewModels<UsedCoinViewModel>()

    private lateinit var adapter: UsedCoinAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MyCoinUsedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is assigned before the observers are registered because the page observer
        // calls submitList on it.
        adapter = UsedCoinAdapter()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter

        viewModel.pages.observe(viewLifecycleOwner, object : Observer<PagedList<UsedCoin>> {
            override fun onChanged(it: PagedList<UsedCoin>) {
                adapter.submitList(it)
                AppLogger.debug(it)
            }
        })

        viewModel.networkState.observe(viewLifecycleOwner, object : Observer<NetworkState> {
            override fun onChanged(state: NetworkState) {
                AppLogger.debug("size ${viewModel.pages.value?.size} $state")
                when (state) {
                    is NetworkState.Error -> {
                        // Each branch looks up the text again through requireView(). This call
                        // throws if no view exists, but the observer is tied to
                        // viewLifecycleOwner, so it runs only while the view is alive.
                        val emptyText = requireView().findViewById<TextView>(R.id.empty_text)
                        emptyText.visibility = View.VISIBLE
                    }
                    is NetworkState.Empty -> {
                        val emptyText = requireView().findViewById<TextView>(R.id.empty_text)
                        emptyText.visibility = View.VISIBLE
                    }
                    is NetworkState.Success -> {
                        // A Success with no loaded items leaves the text as the previous state set
                        // it, while Error, Empty and any other state always make it visible.
                        if (viewModel.pages.value.isNullOrEmpty().not()) {
                            val emptyText = requireView().findViewById<TextView>(R.id.empty_text)
                            emptyText.visibility = View.GONE
                        }
                    }
                    else -> {
                        val emptyText = requireView().findViewById<TextView>(R.id.empty_text)
                        emptyText.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance() = UsedCoinFragment().apply {
            arguments = Bundle()
        }
    }
}
