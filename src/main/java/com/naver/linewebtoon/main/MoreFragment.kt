/*
 * Builds the More tab screen: onCreateView inflates the layout, adds one row per entry of
 * MoreMenu.menuList(), wires the coin balance observers and starts an optional banner ad, and
 * onViewCreated hooks up the coin shop button. The binding must be stored in its field before any
 * step that reads it. Each onResume re-reads login state, refreshes the paid balance when allowed
 * and fetches the notice into the view model, so these values are current again after other
 * screens.
 */
package com.naver.linewebtoon.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.ad.GfpADUnit
import com.naver.linewebtoon.ad.GfpBannerAd
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.billing.CoinShopActivity
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.databinding.MoreBinding
import com.naver.linewebtoon.databinding.MoreItemBinding
import com.naver.linewebtoon.main.model.MoreItem
import com.naver.linewebtoon.main.model.MoreViewModel
import com.naver.linewebtoon.mycoin.MyCoinViewModel
import com.naver.linewebtoon.notice.Notice
import com.naver.linewebtoon.notice.NoticeCallback
import com.naver.linewebtoon.notice.NoticeManager
import com.naver.linewebtoon.util.AutoClearedValueFactory
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.setThrottledClickListener
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger

class MoreFragment : BaseFragment() {

    private val moreViewModelLazy = viewModels<MoreViewModel>()
    private val moreViewModel: MoreViewModel get() = moreViewModelLazy.value

    private val coinViewModelLazy = viewModels<MyCoinViewModel>()
    private val coinViewModel: MyCoinViewModel get() = coinViewModelLazy.value

    private var bannerAd: GfpBannerAd? = null
    /**
     * Set in onCreateView; the menu loop, loadBannerAd and the click wiring in onViewCreated all
     * read this field.
     */
    private var binding: MoreBinding by AutoClearedValueFactory.create(this)

    override fun shouldShowBackButton(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The local binding shadows the field; giving it the view lifecycle owner lets LiveData
        // bound in the layout stop updating once the view is destroyed.
        val binding = MoreBinding.inflate(layoutInflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = moreViewModel
        }
        // This must come before the menu loop and loadBannerAd, because both go through the field.
        this.binding = binding

        // More 메뉴 설정

        MoreMenu.menuList().forEach {
            // Inflated with the container for layout params but not attached, then added to
            // menuContainer; with three enabled entries, three rows are appended in enum order.
            val menu = MoreItemBinding.bind(inflater.inflate(R.layout.more_item, container, false))
            menu.item = MoreItem(it)
            this.binding.menuContainer.addView(menu.root)
        }

        coinViewModel.coinBalance.observe(viewLifecycleOwner, Observer {
            this.binding.coinBalance = it
        })

        // Any state other than Success replaces the shown balance with a default CoinBalance.
        coinViewModel.networkState.observe(viewLifecycleOwner, Observer { state ->
            if (state !is NetworkState.Success) {
                this.binding.coinBalance = CoinBalance()
            }
        })

        loadBannerAd()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The ad was created against this view's root, so it is released together with the view.
        bannerAd?.destroy()
    }

    private fun loadBannerAd() {
        // No ad is created when the fragment is detached or the display settings turn ads off.
        val context = context ?: return
        val applicationPreferences = ApplicationPreferences.getInstance()

        if (!applicationPreferences.displaySettings.displayAds) return

        // Ad setup failures are logged and swallowed, so the screen has no banner but view
        // creation still completes.
        try {
            bannerAd = GfpBannerAd(
                binding.root,
                context,
                GfpADUnit.MORE_BANNER,
                R.layout.ad_more_gfp_template
            ).also {
                it.marginBottom = context.resources.getDimensionPixelSize(R.dimen.more_ad_margin_bottom)
                it.setBackgroundColor(ContextCompat.getColor(context, R.color.comb_grey7_8))
                it.load()
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    override fun onResume() {
        super.onResume()

        moreViewModel.loggedIn.value = LoginManager.isLoggedIn()

        if (LoginManager.isLoggedIn()) {
            val applicationPreferences = ApplicationPreferences.getInstance()
            // The paid balance is refreshed only when logged in and paid display is enabled.
            if (applicationPreferences.displaySettings.displayPaid)
            coinViewModel.refreshPaid()
        }

        loadNotice()
    }

    private fun loadNotice() {
        NoticeManager.getInstance().fetchNotice(activity, object : NoticeCallback {
            override fun onNoticeLoaded(notice: Notice?) {
                // A null notice is stored as is and replaces any earlier one.
                moreViewModel.notice.value = notice
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is throttled with a 1000 ms window; each accepted click sends two tracking
        // events, then opens the coin shop.
        binding.btnCoinShop.setThrottledClickListener(1000L) {
            GaTracker.sendEvent("More", "More_Coinshop")
            LineWebtoonApplication.getTracker().send(
                GaTracker.createEvent(GaCustomEvent.PURCHASE_PROCESS_CLICK,
                    "More_CoinShop")
            )
            requireActivity().startActivity(
                IntentUtils.createIntent(requireActivity(), CoinShopActivity::class.java)
            )
        }
    }
}
