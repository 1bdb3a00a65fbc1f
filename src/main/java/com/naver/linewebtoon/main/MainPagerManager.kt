/*
 * Drives the main screen's tab switching. Tapping a bar tab only posts a request to MainViewModel
 * for that tab's default sub tab; select does the work, hiding the other tabs' fragments, showing
 * or creating the chosen one, recording the sub tab and moving the bar to match. Fragments are
 * found again by the tab name they were added under, so each tab reuses one instance. selectingTab
 * keeps the bar's own selection from feeding back into a new request, and release drops the
 * listener and any pending resume call.
 */
package com.naver.linewebtoon.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.tidee.ironservice.R

/**
 * Shows one fragment per main tab in the content container, tagged by the tab name, and keeps the
 * bottom tab bar in step with the selection.
 */
class MainPagerManager(
    private val activity: MainActivity,
    private val fragmentManager: FragmentManager,
    private val container: ViewGroup,
    private val viewModel: MainViewModel
) {
    private val handler = Handler(Looper.getMainLooper())
    private val tabs: List<MainTab> = MainTab.tabList()
    /**
     * Null when the activity has no main_tab view; every later use then skips the bar.
     */
    private var tabLayout: TabLayout? = activity.findViewById(R.id.main_tab)
    private var currentTab: MainTab? = null
    /**
     * True only while selectTabView selects a tab in code.
     */
    private var selectingTab = false

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (selectingTab) return
            val mainTab = tab.tag as? MainTab ?: return
            // Only a request is made here; the fragment changes once that request reaches select.
            viewModel.selectTab(MainTab.SubTab.findDefaultSubTabByMainTab(mainTab))
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        // A tap on the current tab tells its fragment it is shown again, so for example home asks
        // for the reader's titles again.
        override fun onTabReselected(tab: TabLayout.Tab) {
            (tab.tag as? MainTab)?.let { findFragment(it)?.onTabShown() }
        }
    }

    init {
        tabLayout?.let { layout ->
            layout.removeAllTabs()
            // Passing false to addTab keeps the bar from selecting, and so from firing the
            // listener, while tabs are added.
            tabs.forEach { mainTab ->
                layout.addTab(
                    layout.newTab()
                        .setText(mainTab.menuTitleResId)
                        .setIcon(mainTab.menuIconResId)
                        .setTag(mainTab)
                        .setId(tabViewId(mainTab)),
                    false
                )
            }
            layout.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    /**
     * Reads the tab to open from a deep link (linewebtoon://main/...) or from the "sub_tab" extra;
     * the sub tab's parameters come along from the query or the extras.
     */
    fun getTabRequest(intent: Intent?): TabRequest {
        val uri = intent?.data
        // A link's data wins over extras, and only the query keys the sub tab's params lists are
        // copied.
        if (uri != null) {
            val subTab = MainTab.SubTab.findSubTabByUri(uri)
            val extras = Bundle()
            subTab.params().forEach { key -> uri.getQueryParameter(key)?.let { extras.putString(key, it) } }
            return TabRequest(subTab, extras)
        }
        val name = intent?.getStringExtra(MainTab.EXTRA_SUB_TAB_NAME)
        // A missing or empty name opens home.
        val subTab = if (name.isNullOrEmpty()) MainTab.SubTab.HOME else MainTab.SubTab.findSubTabByName(name)
        val extras = Bundle()
        subTab.params().forEach { key -> intent?.getStringExtra(key)?.let { extras.putString(key, it) } }
        return TabRequest(subTab, extras)
    }

    fun select(tabRequest: TabRequest) {
        // A commit after the state is saved would throw, so the request is dropped then.
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        val subTab = tabRequest.subTab
        // A sub tab whose main tab is hidden (canvas off) falls back to home.
        val mainTab = if (tabs.contains(subTab.parentTab)) subTab.parentTab else MainTab.HOME

        var fragment = findFragment(mainTab)
        val transaction = fragmentManager.beginTransaction()
        // Other tabs' fragments are hidden, not removed, so their state and views stay.
        tabs.filter { it != mainTab }.forEach { other ->
            findFragment(other)?.let { transaction.hide(it) }
        }
        if (fragment == null) {
            fragment = mainTab.newInstance().apply {
                arguments = Bundle().apply {
                    putString(MainTab.ARG_SELECT_SUB_TAB, subTab.tabName)
                    tabRequest.extras?.let { putAll(it) }
                }
            }
            transaction.add(container.id, fragment, mainTab.name)
        } else {
            // An existing fragment gets the new sub tab and extras merged into its arguments, and
            // keys from earlier requests stay unless overwritten; with null arguments nothing is
            // applied.
            fragment.arguments?.apply {
                putString(MainTab.ARG_SELECT_SUB_TAB, subTab.tabName)
                tabRequest.extras?.let { putAll(it) }
            }
            transaction.show(fragment)
        }
        // commitNow makes the fragment added and shown before onTabShown below runs.
        transaction.commitNow()

        currentTab = mainTab
        viewModel.onTabSelected(subTab)
        selectTabView(mainTab)
        fragment.onTabShown()
    }

    fun onResumeTab() {
        val mainTab = currentTab ?: return
        handler.removeCallbacksAndMessages(null)
        // Pending calls are dropped first, so quick resumes give one call after resumeDelay, which
        // is 300 ms by default.
        handler.postDelayed({ findFragment(mainTab)?.onTabShown() }, viewModel.resumeDelay)
    }

    fun onInitData() {
        currentTab?.let { findFragment(it)?.loadData() }
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        tabLayout?.removeOnTabSelectedListener(tabSelectedListener)
        tabLayout = null
        currentTab = null
    }

    /**
     * The id of the tab's view in the tab bar, so that the tab can be found and tapped by id.
     */
    private fun tabViewId(mainTab: MainTab): Int = when (mainTab) {
        MainTab.HOME -> R.id.main_tab_home
        MainTab.WEBTOON -> R.id.main_tab_daily
        MainTab.CHALLENGE -> R.id.main_tab_canvas
        MainTab.MY -> R.id.main_tab_my
        MainTab.MORE -> R.id.main_tab_more
    }

    /**
     * Null for a tab not added yet or a fragment not based on BaseFragment.
     */
    private fun findFragment(mainTab: MainTab): BaseFragment? =
        fragmentManager.findFragmentByTag(mainTab.name) as? BaseFragment

    private fun selectTabView(mainTab: MainTab) {
        val layout = tabLayout ?: return
        val index = tabs.indexOf(mainTab)
        // An unknown tab or one already selected needs no change, and reselecting it would fire
        // onTabReselected.
        if (index < 0 || layout.selectedTabPosition == index) return
        selectingTab = true
        // select fires onTabSelected at once, where the flag stops a second request for the tab
        // just shown.
        layout.getTabAt(index)?.select()
        selectingTab = false
    }
}
