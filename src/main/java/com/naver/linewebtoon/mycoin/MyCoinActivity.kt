/*
 * Shows the user's coin balance above two tabs, a charged history and a used history, paged with a
 * ViewPager. onCreate stops early when paid content is not displayed; otherwise it binds the
 * layout and routes the view model's network state into the error view model. It also routes the
 * coin balance into the binding. Every onResume requires a login: a logged-out user is sent to
 * login for a result, and cancelling that login finishes the activity. A logged-in resume runs
 * refreshAll, which reloads the balance and forces the pager to rebuild both tab fragments. The
 * error view's retry also runs refreshAll. Tab selections are reported as tracking events,
 * including the tab shown first.
 */
package com.naver.linewebtoon.mycoin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.RxBaseFragment
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.billing.CoinShopActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.toolbar.ActionBarConfig
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.widget.CustomTabLayout
import com.naver.linewebtoon.common.widget.RoundedTextView
import com.naver.linewebtoon.databinding.MyCoinBinding
import com.naver.linewebtoon.mycoin.charged.ChargedFragment
import com.naver.linewebtoon.mycoin.used.UsedCoinFragment
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R

@TrackingScreen("MyCoin")
class MyCoinActivity : RxOrmBaseActivity() {
    /**
     * Activity-scoped; it is given refreshAll as its retry action and assigned into the binding at
     * the end of onCreate.
     */
    val errorViewModel: ErrorViewModel by viewModels()
    /**
     * Assigned in onCreate only after the displayPaid check passes.
     */
    lateinit var viewModel: MyCoinViewModel

    /**
     * Read from preferences on each access, not cached.
     */
    private val isDisplayPaid: Boolean
        get() = ApplicationPreferences.getInstance().userSettings.displayPaid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!isDisplayPaid) {
            // Returning here skips the layout, observers and pager setup below.
            super.handleNotPaid()
            return
        }

        val binding = DataBindingUtil.setContentView<MyCoinBinding>(this, R.layout.my_coin)

        val actionBarConfig = ActionBarConfig(this, null, null)
        actionBarConfig.setTitle(getString(R.string.my_coin_title))

        viewModel = ViewModelProvider(this)[MyCoinViewModel::class.java]

        viewModel.networkState.observe(this) {
            when (it) {
                is NetworkState.Success, is NetworkState.Empty -> {
                    errorViewModel.bind(it, findViewById<View>(R.id.error_container), null)
                }
                is NetworkState.Error -> {
                    // A NetworkException maps to the NETWORK error type; any other exception maps
                    // to SERVER.
                    errorViewModel.bind(
                        it,
                        findViewById<View>(R.id.error_container),
                        if (it.exception is NetworkException)
                            ErrorViewModel.ErrorType.NETWORK else ErrorViewModel.ErrorType.SERVER
                    )
                    AppLogger.log(it)
                }
            }
        }

        viewModel.coinBalance.observe(this) {
            // Each balance update is pushed into the binding, which redraws it because
            // lifecycleOwner is set below.
            binding.balance = it
        }

        val myCoinPager = findViewById<ViewPager>(R.id.my_coin_pager).apply {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment is
            // resumed.
            adapter = MyCoinPagerAdapter(supportFragmentManager)
            addOnPageChangeListener(TabSelectionTracker())
        }

        findViewById<RoundedTextView>(R.id.coin_shop_button).setOnClickListener {
            // Both tracking events are sent before the coin shop is opened.
            LineWebtoonApplication.getTracker().send(GaTracker.createEvent(GaCustomEvent.PURCHASE_PROCESS_CLICK, "MyCoin_CoinShop")) // GA 수집
            GaTracker.sendEvent("MyCoin", "Mycoin_Coinshop")

            startActivity(IntentUtils.createIntent(this, CoinShopActivity::class.java))
        }

        findViewById<CustomTabLayout>(R.id.tab_layout).setupWithViewPager(myCoinPager)

        // The same refresh that onResume runs, so a retry reloads the balance and rebuilds both
        // tabs.
        errorViewModel.setRetryAction(::refreshAll)

        binding.apply {
            // Lets the binding observe LiveData-backed expressions such as the error view model.
            lifecycleOwner = this@MyCoinActivity
            toolbarCoinshop.actionBarConfig = actionBarConfig
            errorViewModel = this@MyCoinActivity.errorViewModel
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume; request code 1096 is matched in onActivityResult, where a
        // cancelled login closes this screen.
        if (!LoginManager.isLoggedIn()) {
            LoginManager.loginForResult(this, 1096)
            return
        }

        com.nhncorp.nstatlog.ace.a.a().l("MyCoin")
        // Runs on every logged-in resume, so the balance and histories reload after returning from
        // the coin shop.
        refreshAll()
    }

    private fun refreshAll() {
        viewModel.loadCoinBalance()
        findViewById<ViewPager>(R.id.my_coin_pager).apply {
            // Because getItemPosition returns POSITION_NONE, this discards every page and creates
            // new fragments from pageFactories.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a cancelled result for request 1096 finishes; every other result goes to the
        // superclass.
        if (requestCode == 1096 && resultCode == Activity.RESULT_CANCELED) {
            finish()
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    //region Pager Adapter
    inner class MyCoinPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Count comes from pageFactories while titles come from tabTitles, so both arrays must
         * keep the same length and order.
         */
        override fun getCount(): Int = pageFactories.size

        override fun getItem(position: Int): RxBaseFragment {
            // Calls the factory, so each request yields a new fragment instance rather than a
            // reused one.
            return pageFactories[position]()
        }

        // To redraw the entirety pages when refreshing
        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

        override fun getPageTitle(position: Int): CharSequence {
            return getString(tabTitles[position])
        }
    }
    //endregion

    private class TabSelectionTracker : ViewPager.OnPageChangeListener {
        /**
         * Cleared after the first settled scroll callback, so the initial page is reported once.
         */
        private var pendingInitialSelect = true
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // A zero offset with zero pixels means the pager is settled on a page; the first such
            // callback reports position 0.
            if (pendingInitialSelect &&
                positionOffset == 0f &&
                positionOffsetPixels == 0
            ) {
                onPageSelected(0)
                pendingInitialSelect = false
            }
        }

        override fun onPageSelected(position: Int) {
            // Position 0 is reported as ChargedTab; any other position is reported as UsedTab.
            GaTracker.sendEvent("MyCoin", if (position == 0) "ChargedTab" else "UsedTab")
        }
    }

    companion object {
        private val tabTitles = arrayOf(
            R.string.my_coin_charged_tab,
            R.string.my_coin_used_tab
        )

        /**
         * Index 0 builds the charged tab and index 1 the used tab, matching tabTitles and the
         * labels in TabSelectionTracker.
         */
        private val pageFactories = arrayOf<() -> RxBaseFragment>(
            { ChargedFragment.newInstance() },
            { UsedCoinFragment.newInstance() }
        )
    }
}
