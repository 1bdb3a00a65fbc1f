package com.naver.linewebtoon.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Holds the main screen's tab state. The selected sub tab is kept in the saved state, so a
 * recreated activity can restore it.
 */
class MainViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    private val tabRequest = MutableLiveData<TabRequest>()

    val tabLiveData: LiveData<TabRequest>
        get() = tabRequest

    /**
     * Delay in milliseconds before a resumed tab is told it is shown again.
     */
    var resumeDelay: Long = DEFAULT_RESUME_DELAY

    val selectedTab: MainTab.SubTab
        get() = savedStateHandle.get<String>(KEY_SELECTED_TAB)
            ?.let { MainTab.SubTab.findSubTabByName(it) }
            ?: MainTab.SubTab.HOME

    val restoredTab: TabRequest
        get() = TabRequest(selectedTab)

    fun setTabRequest(request: TabRequest) {
        tabRequest.value = request
    }

    fun selectTab(subTab: MainTab.SubTab) {
        setTabRequest(TabRequest(subTab))
    }

    /**
     * Records the sub tab that is now on screen.
     */
    fun onTabSelected(subTab: MainTab.SubTab) {
        savedStateHandle[KEY_SELECTED_TAB] = subTab.tabName
    }

    companion object {
        private const val KEY_SELECTED_TAB = "selected_tab"
        private const val DEFAULT_RESUME_DELAY = 300L
    }
}
