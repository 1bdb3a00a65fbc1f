/*
 * Screen that lists best completed titles. The uiModel LiveData from BestCompleteViewModel feeds
 * the list adapter, and each emission also sets the empty, error or success state shown through
 * ErrorViewModel, whose retry calls refreshAll. A tapped item is routed by its type to a web
 * viewer, to an external view intent or to the title's episode list. Each tap, and the toolbar
 * back press, first sends two analytics events.
 */
package com.naver.linewebtoon.best

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.URLUtil
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.tracking.ga.CustomDimension
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.web.WebViewerActivity
import com.naver.linewebtoon.databinding.BestCompleteBinding
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.tidee.ironservice.R

@TrackingScreen("BestCompletedTitles")
class BestCompleteActivity : BaseActivity() {

    private val viewModel by viewModels<BestCompleteViewModel>()
    private val errorViewModel by viewModels<ErrorViewModel>()

    override fun isSearchMenuEnabled(): Boolean = false
    override fun isTitleLogoEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = BestCompleteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.setLifecycleOwner(this)

        // The error layout's retry calls back into the list view model, so both view models must
        // exist before the binding reads errorViewModel.
        errorViewModel.setRetryAction(viewModel::refreshAll)
        binding.setErrorViewModel(errorViewModel)

        setTitle(R.string.best_complete_title)

        val adapter = BestCompleteListAdapter { item -> onItemClick(item) }
        binding.listView.adapter = adapter

        // Every emission replaces the whole list first, then works out the overlay state again.
        viewModel.uiModel.observe(this, Observer { uiModel ->
            adapter.submitList(uiModel.items)

            // Empty wins over error: an empty uiModel that also has an error still shows Empty.
            // Otherwise a non-null error maps to Error with its errorType.
            val networkState = when {
                uiModel.isEmpty -> NetworkState.Empty
                uiModel.error != null -> NetworkState.Error(uiModel.errorType)
                else -> NetworkState.Success
            }

            // The loading include's root and the raw error are passed along with the state for
            // ErrorViewModel to render.
            errorViewModel.bind(networkState, binding.includeLoading.root, uiModel.error)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the home button is tracked. The return value still comes from the superclass,
            // so navigation is unchanged.
            android.R.id.home -> {
                val params = GaTracker.createEvent(
                    GaCustomEvent.BEST_COMPLETED_TITLES_PAGE_CLICK,
                    "back"
                )
                GaTracker.send(params)
                GaTracker.sendEvent("BestCompletedTitles", "Back")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onItemClick(item: BestCompleteItem) {
        when (item) {
            is BestCompleteItem.BannerItem -> {
                val params = GaTracker.createEvent(
                    GaCustomEvent.BEST_COMPLETED_TITLES_PAGE_CLICK,
                    "banner"
                )
                GaTracker.send(params)
                GaTracker.sendEvent("BestCompletedTitles", "Banner")

                // A null link becomes empty, and a blank link does nothing beyond the analytics
                // already sent.
                val campaignId = item.linkUrl.orEmpty()
                if (campaignId.isNotBlank()) {
                    try {
                        // http and https links open in WebViewerActivity, where fullScreen sets
                        // the last two flags to opposite values. Any other string is parsed as a
                        // URI and opened with ACTION_VIEW.
                        val intent = if (URLUtil.isNetworkUrl(campaignId)) {
                            WebViewerActivity.createIntent(
                                this,
                                campaignId,
                                "/close",
                                !item.fullScreen,
                                item.fullScreen
                            )
                        } else {
                            Intent(Intent.ACTION_VIEW, Uri.parse(campaignId))
                        }
                        startActivity(intent)
                    } catch (e: Exception) {
                        AppLogger.error(e)
                    }
                }
            }
            is BestCompleteItem.TitleItem -> {
                // position is zero-based, so the item at position 0 is reported as list_1.
                val positionIndex = item.position + 1
                val params = GaTracker.createEvent(
                    GaCustomEvent.BEST_COMPLETED_TITLES_PAGE_CLICK,
                    "list_$positionIndex",
                    buildCustomDimensions(item)
                )
                GaTracker.send(params)
                GaTracker.sendEvent("BestCompletedTitles", "Content")

                EpisodeListActivity.start(this, item.titleNo)
            }
        }
    }

    /**
     * Title name and genre are always set. Product type is added only when its value is non-null,
     * so the map holds two or three entries.
     */
    private fun buildCustomDimensions(item: BestCompleteItem.TitleItem): Map<Int, String> {
        val dimensions = mutableMapOf<Int, String>(
            CustomDimension.TITLE_NAME.index to item.titleName,
            CustomDimension.GENRE.index to item.genre
        )
        item.productType.getCustomDimensionValue()?.let {
            dimensions[CustomDimension.PRODUCT_TYPE.index] = it
        }
        return dimensions
    }
}
