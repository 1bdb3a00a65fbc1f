package com.naver.linewebtoon.discover

import androidx.databinding.BaseObservable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.naver.linewebtoon.canvas.model.CanvasTab
import com.naver.linewebtoon.canvas.model.CanvasTabMenu
import com.naver.linewebtoon.canvas.spotlight.SpotlightFragment
import com.naver.linewebtoon.discover.browse.DiscoverBrowseFragment
import com.tidee.ironservice.R

/**
 * Drives the canvas tab's toolbar and shows the page of the selected menu in the discover
 * container. Pages are child fragments tagged with their CanvasTab name.
 */
class DiscoverToolbarAdapter(
    private val fragmentManager: FragmentManager,
    val displayCanvasHome: Boolean
) : BaseObservable() {

    var tabMenu: CanvasTabMenu? = null
        private set

    fun isSelected(canvasTab: CanvasTab): Boolean = tabMenu?.canvasTab == canvasTab

    /**
     * A toolbar click keeps no sub tab; home falls back to the genre page when it is hidden.
     */
    fun select(canvasTab: CanvasTab) {
        val tab = if (canvasTab == CanvasTab.HOME && !displayCanvasHome) CanvasTab.GENRE else canvasTab
        if (isSelected(tab)) return
        setTabMenu(CanvasTabMenu(tab))
    }

    fun setTabMenu(menu: CanvasTabMenu?) {
        menu ?: return
        tabMenu = menu
        showPage(menu)
        notifyChange()
    }

    private fun showPage(menu: CanvasTabMenu) {
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        val transaction = fragmentManager.beginTransaction()
        CanvasTab.values().filter { it != menu.canvasTab }.forEach { other ->
            fragmentManager.findFragmentByTag(other.name)?.let { transaction.hide(it) }
        }
        val existing = fragmentManager.findFragmentByTag(menu.canvasTab.name)
        if (existing == null) {
            transaction.add(R.id.discover_container, createPage(menu), menu.canvasTab.name)
        } else {
            if (existing is DiscoverBrowseFragment) {
                existing.selectGenre(menu.canvasSubTab)
            }
            transaction.show(existing)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun createPage(menu: CanvasTabMenu): Fragment = when (menu.canvasTab) {
        CanvasTab.HOME -> SpotlightFragment()
        CanvasTab.GENRE -> DiscoverBrowseFragment.newInstance(menu.canvasSubTab)
    }
}
