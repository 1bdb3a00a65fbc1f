/*
 * Maps CoinShopViewModel network states onto the activity's ErrorViewModel and its loading view. A
 * Success that leaves no item after checkCoinItemList is shown as a NOT_YET error, not as success,
 * so a successful load with no usable products still shows an error view.
 */
package com.naver.linewebtoon.billing

import androidx.lifecycle.Observer
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.event.CoinShopListBinding
import com.naver.linewebtoon.common.logger.AppLogger

internal class NetworkStateObserver(
    private val viewModel: CoinShopViewModel,
    private val activity: CoinShopActivity,
    private val binding: CoinShopListBinding
) : Observer<NetworkState> {
    /**
     * Branch order matters: the empty-list Success check must come before the plain Success
     * branch, or an empty shop would show as loaded.
     */
    override fun onChanged(networkstate: NetworkState) {
        val coinItemListResult = viewModel.coinItemListResult().value
        val coinItemList = coinItemListResult?.coinItemList
        // checkCoinItemList also applies the plugin id filter here, so items the plugin does not
        // return count as missing.
        if (networkstate == NetworkState.Success && ListUtils.isEmpty(activity.checkCoinItemList(coinItemList))) {
            activity.errorViewModelProperty.bind(NetworkState.Error(null), binding.includeLoading.root,
                ErrorViewModel.ErrorType.NOT_YET)
        } else if (networkstate is NetworkState.Error) {
            activity.errorViewModelProperty.bind(networkstate, binding.includeLoading.root,
                if (networkstate.throwable is NetworkException) ErrorViewModel.ErrorType.NETWORK else ErrorViewModel.ErrorType.SERVER)
            AppLogger.error(networkstate.throwable)
        } else if (networkstate is NetworkState.Success) {
            activity.errorViewModelProperty.bind(networkstate, binding.includeLoading.root, null)
        } else if (networkstate is NetworkState.Empty) {
            activity.errorViewModelProperty.bind(networkstate, binding.includeLoading.root, null)
        }
    }
}
