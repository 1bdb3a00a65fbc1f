/*
 * Defines the main screen's tabs, each with a title, an icon and a factory for its fragment, plus
 * the argument keys those fragments read. SubTab lists finer destinations under each tab and
 * resolves a Uri, a name or a parent tab to one of them, using a UriMatcher for Uris. Every SubTab
 * lookup ends in applyCanvasFallback, so a missing match, or a canvas sub tab while displayCanvas
 * is off, yields HOME. In the same way, tabList hides CHALLENGE when displayCanvas is off.
 */
package com.naver.linewebtoon.main

import android.content.UriMatcher
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.tidee.ironservice.R

enum class MainTab(@param:StringRes val menuTitleResId: Int, @param:DrawableRes val menuIconResId: Int) {
    HOME(R.string.tab_menu_home, R.drawable.selector_main_tab_home) {
        override fun newInstance(): BaseFragment = HomeFragment()
    },
    WEBTOON(R.string.tab_menu_daily, R.drawable.selector_main_tab_daily) {
        override fun newInstance(): BaseFragment = WebtoonFragment()
    },
    CHALLENGE(R.string.tab_menu_challenge, R.drawable.selector_main_tab_challenge) {
        override fun newInstance(): BaseFragment = DiscoverFragment()
    },
    MY(R.string.tab_menu_my, R.drawable.selector_main_tab_my) {
        override fun newInstance(): BaseFragment = MyFragment()
    },
    MORE(R.string.tab_menu_more, R.drawable.selector_main_tab_more) {
        override fun newInstance(): BaseFragment = MoreFragment()
    };

    /**
     * Each call builds a new fragment; CHALLENGE builds a DiscoverFragment.
     */
    abstract fun newInstance(): BaseFragment

    companion object {
        /**
         * The value equals the Android extra key Intent.EXTRA_REFERRER_NAME.
         */
        const val ARG_GA_REFERRER = "android.intent.extra.REFERRER_NAME"
        const val ARG_GENRE = "genre"
        const val ARG_WEEKDAY = "weekday"
        /**
         * ARG_SELECT_SUB_TAB and EXTRA_SUB_TAB_NAME share the key "sub_tab", so a bundle holds a
         * single value for both.
         */
        const val ARG_SELECT_SUB_TAB = "sub_tab"
        const val EXTRA_SUB_TAB_NAME = "sub_tab"

        @JvmStatic
        fun tabList(): List<MainTab> {
            // Keeps declaration order and drops only CHALLENGE when displayCanvas is off, giving
            // four tabs instead of five.
            return values().filter {
                it != CHALLENGE || ApplicationPreferences.getInstance().preferences.displayCanvas
            }
        }

        @JvmStatic
        fun findOthers(mainTab: MainTab): List<MainTab> {
            return tabList().filter { it != mainTab }
        }

    }


    /**
     * code ties a sub tab to its UriMatcher entry; the codes are unique but not in declaration
     * order, since MORE has 80 after MY_COMMENT's 100. isDefaultSubTab marks exactly one sub tab
     * per parent, which findDefaultSubTabByMainTab picks.
     */
    @Suppress("unused")
    enum class SubTab(
        val code: Int,
        val tabName: String,
        val parentTab: MainTab,
        val isDefaultSubTab: Boolean,
        val isMainTab: Boolean
    ) {
        HOME(0, "home", MainTab.HOME, true, true) {
            override fun params(): Array<String> {
                return arrayOf(MainTab.ARG_WEEKDAY)
            }
        },
        WEBTOON_DAILY(10, "daily", WEBTOON, true, false) {
            override fun params(): Array<String> {
                return arrayOf(MainTab.ARG_WEEKDAY)
            }
        },
        WEBTOON_GENRE(20, "genre", WEBTOON, false, false) {
            override fun params(): Array<String> {
                return arrayOf(MainTab.ARG_GENRE)
            }
        },
        CHALLENGE_FEATURED(30, "featured", CHALLENGE, true, false),
        CHALLENGE_BROWSE(40, "browse", CHALLENGE, false, false) {
            override fun params(): Array<String> {
                return arrayOf(MainTab.ARG_GENRE)
            }
        },
        MY_FAVORITES(50, "favorites", MY, false, false),
        MY_RECENTS(60, "recents", MY, true, false),
        MY_DOWNLOADS(70, "downloads", MY, false, false),
        MY_PURCHASE(90, "purchases", MY, false, false),
        MY_COMMENT(100, "comments", MY, false, false),
        MORE(80, "more", MainTab.MORE, true, true);

        /**
         * Lists the query keys a sub tab reads: weekday for HOME and WEBTOON_DAILY, genre for
         * WEBTOON_GENRE and CHALLENGE_BROWSE, and none for the others.
         */
        open fun params(): Array<String> {
            return arrayOf()
        }

        companion object {
            /**
             * CHALLENGE_BROWSE, MY_PURCHASE, MY_COMMENT and MORE get no pattern. findSubTabByUri
             * reaches browse only through the featured switch and never returns the other three.
             */
            private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

            init {
                // A Uri with authority "home" and no path and a main/home Uri both map to HOME's
                // code.
                sURIMatcher.addURI("home", null, HOME.code)
                sURIMatcher.addURI("main", "home", HOME.code)
                sURIMatcher.addURI("main", "daily", WEBTOON_DAILY.code)
                sURIMatcher.addURI("main", "genre", WEBTOON_GENRE.code)
                sURIMatcher.addURI("main", "challenge", CHALLENGE_FEATURED.code)
                sURIMatcher.addURI("main", "my/favorites", MY_FAVORITES.code)
                sURIMatcher.addURI("main", "my/recents", MY_RECENTS.code)
                sURIMatcher.addURI("main", "my/downloads", MY_DOWNLOADS.code)
            }

            @JvmStatic
            fun findSubTabByUri(uri: Uri?): SubTab {
                // A null Uri returns HOME directly, skipping the canvas check, which HOME would
                // pass anyway.
                if (uri == null) {
                    return HOME
                }

                // Example: a main/challenge Uri gives code 30, so CHALLENGE_FEATURED, or
                // CHALLENGE_BROWSE when it carries ?genre=drama; either one becomes HOME when
                // displayCanvas is off. An unmatched Uri gives NO_MATCH (-1), which no sub tab
                // uses, so the result is HOME.
                val code = sURIMatcher.match(uri)
                val tab = values()
                    .firstOrNull { it.code == code }
                    ?.let {
                        // A featured link that carries a genre opens the browse tab instead
                        if (it != CHALLENGE_FEATURED || uri.getQueryParameter(CHALLENGE_BROWSE.params()[0])
                                .isNullOrEmpty()
                        ) {
                            it
                        } else {
                            CHALLENGE_BROWSE
                        }
                    }
                return applyCanvasFallback(tab)
            }

            @JvmStatic
            fun findSubTabByName(name: String): SubTab {
                // The tabName comparison is exact and case-sensitive, so "Browse" matches nothing
                // and yields HOME.
                return values()
                    .firstOrNull { it.tabName == name }
                    .let(::applyCanvasFallback)
            }

            @JvmStatic
            fun findDefaultSubTabByMainTab(mainTab: MainTab): SubTab {
                // Example: MY gives MY_RECENTS and WEBTOON gives WEBTOON_DAILY, while CHALLENGE
                // gives CHALLENGE_FEATURED, or HOME when canvas is hidden.
                return values()
                    .firstOrNull { it.parentTab == mainTab && it.isDefaultSubTab }
                    .let(::applyCanvasFallback)
            }

            /**
             * Reads displayCanvas on every call rather than once, so a changed preference applies
             * from the next lookup; a null input becomes HOME.
             */
            private fun applyCanvasFallback(subTab: SubTab?): SubTab {
                val tab = subTab ?: HOME
                if (tab.parentTab == CHALLENGE && !ApplicationPreferences.getInstance().preferences.displayCanvas) {
                    return HOME
                }
                return tab
            }

        }
    }
}
