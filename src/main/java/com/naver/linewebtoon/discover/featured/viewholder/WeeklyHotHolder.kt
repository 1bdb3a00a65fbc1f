/*
 * Shows one horizontal row of titles, chosen by genre tabs. bindTitles rebuilds the tabs from the
 * lists it is given and shows the first list. Selecting a tab later submits the list at that tab's
 * index to the shared adapter.
 */
package com.naver.linewebtoon.discover.featured.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.naver.linewebtoon.discover.model.ChallengeTitleList
import com.tidee.ironservice.R

/**
 * This week's hot titles, one tab per genre.
 */
class WeeklyHotHolder(view: View) : GenreHolder(view) {
    private val tabLayout: TabLayout = view.findViewById(R.id.tab_layout)
    private val adapter = ChallengeTitleListAdapter { genreName(it) }
    private var lists: List<ChallengeTitleList> = emptyList()

    init {
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@WeeklyHotHolder.adapter
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // getOrNull turns a tab index with no matching list into a null submission instead
                // of an exception.
                adapter.submit(lists.getOrNull(tab.position)?.titleList)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    fun bindTitles(titleLists: List<ChallengeTitleList>?) {
        lists = titleLists ?: emptyList()
        tabLayout.removeAllTabs()
        lists.forEach { list ->
            tabLayout.addTab(tabLayout.newTab().setText(list.genreTabName ?: genreName(list.challengeGenreTab)), false)
        }
        adapter.submit(lists.firstOrNull()?.titleList)
        // With no lists there is no tab 0, so nothing is selected and the row has just been given
        // null.
        tabLayout.getTabAt(0)?.select()
    }
}
