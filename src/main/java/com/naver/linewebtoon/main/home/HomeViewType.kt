/*
 * Decides which home-screen sections appear and in what order. The enum names every kind of home
 * section, and getViewTypeList returns one ordered list of them. The list is chosen first by the
 * kr flag and then by the current content language read from ApplicationPreferences. One of two
 * LanguageSwitchMap tables, indexed by the language's ordinal, turns that language into a small
 * branch number, and each number selects a fixed list literal. The preference is read and a new
 * list is built on every call, so callers get the order for the language in effect at that moment.
 */
package com.naver.linewebtoon.main.home

import com.naver.linewebtoon.common.preference.ApplicationPreferences

/**
 * The declaration order of these constants has no effect on screen order; a section's position on
 * screen comes only from where it sits in the lists built by getViewTypeList.
 */
enum class HomeViewType {
    NEW_LEGENDERY,
    ONBOARDING,
    NEW_TITLE_LIST_COLLECTION,
    REVISIT_TITLE_LIST_COLLECTION,
    MY_WEBTOONS,
    MID_AD,
    PERSONAL_RECOMMEND,
    RECOMMEND_TASTE,
    RECOMMEND_TASTE_NEW,
    BANNER,
    RANKING,
    BEST_CUT,
    GENRE_LIST,
    LOGIN,
    TODAY,
    BEST_COMPLETE,
    BRAND_NEW,
    SINGLE_COLLECTION,
    BEST_COMMENT,
    MULTI_COLLECTION,
    CHALLENGE_LEAGUE,
    DISCOVER_SPECIALS_HEADER,
    DISCOVER_SPECIALS,
    SHORT_CUT,
    DIVIDER_LINE,
    DIVIDER_SPACE,
    FOOTER;

    companion object {
        // Section order of the home screen per content language; empty when the language is not handled
        @JvmStatic
        fun getViewTypeList(kr: Boolean): List<HomeViewType> = when (kr) {
            // The kr flag picks the table: true consults viewTypeLanguageMap and false consults
            // viewTypeLanguageMapAlt, so the same language can map to different branch numbers in
            // the two paths. A null contentLanguage skips the lookup, so the when subject is null,
            // no numbered branch matches, and the else result is returned.
            true -> when (ApplicationPreferences.getInstance().contentLanguage?.let {
                // Indexes the table by the language's ordinal, so the table's entries must line up
                // with the declaration order of that language type; any value other than 1 to 6
                // falls through to else.
                LanguageSwitchMap.viewTypeLanguageMap[it.ordinal]
            }) {
                // Every list in both paths ends with SHORT_CUT, DIVIDER_LINE and FOOTER, in that
                // order. In this path each list opens with NEW_LEGENDERY and then
                // NEW_TITLE_LIST_COLLECTION, and MID_AD and REVISIT_TITLE_LIST_COLLECTION are
                // never included.
                1 -> listOf(
                    NEW_LEGENDERY,
                    NEW_TITLE_LIST_COLLECTION,
                    ONBOARDING,
                    MY_WEBTOONS,
                    RECOMMEND_TASTE,
                    RANKING,
                    RECOMMEND_TASTE_NEW,
                    BANNER,
                    TODAY,
                    BEST_COMPLETE,
                    BEST_CUT,
                    SINGLE_COLLECTION,
                    DISCOVER_SPECIALS_HEADER,
                    DISCOVER_SPECIALS,
                    GENRE_LIST,
                    LOGIN,
                    BEST_COMMENT,
                    MULTI_COLLECTION,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // Differs from branch 1 by adding CHALLENGE_LEAGUE and dropping the
                // DISCOVER_SPECIALS pair, with MULTI_COLLECTION moved up to follow
                // RECOMMEND_TASTE_NEW directly.
                2 -> listOf(
                    NEW_LEGENDERY,
                    NEW_TITLE_LIST_COLLECTION,
                    ONBOARDING,
                    MY_WEBTOONS,
                    RECOMMEND_TASTE,
                    RANKING,
                    RECOMMEND_TASTE_NEW,
                    MULTI_COLLECTION,
                    TODAY,
                    GENRE_LIST,
                    LOGIN,
                    BANNER,
                    BEST_COMPLETE,
                    SINGLE_COLLECTION,
                    BEST_CUT,
                    BEST_COMMENT,
                    CHALLENGE_LEAGUE,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // Branch numbers 3 and 4 share one list here, unlike the kr false path, where each
                // has its own branch.
                3, 4 -> listOf(
                    NEW_LEGENDERY,
                    NEW_TITLE_LIST_COLLECTION,
                    ONBOARDING,
                    MY_WEBTOONS,
                    RECOMMEND_TASTE,
                    RANKING,
                    RECOMMEND_TASTE_NEW,
                    BANNER,
                    BEST_CUT,
                    GENRE_LIST,
                    TODAY,
                    BEST_COMPLETE,
                    LOGIN,
                    SINGLE_COLLECTION,
                    MULTI_COLLECTION,
                    BEST_COMMENT,
                    CHALLENGE_LEAGUE,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // Branches 5 and 6 drop ONBOARDING, RECOMMEND_TASTE and RECOMMEND_TASTE_NEW.
                // DISCOVER_SPECIALS_HEADER stays directly before DISCOVER_SPECIALS, as it does in
                // every list that shows them.
                5 -> listOf(
                    NEW_LEGENDERY,
                    NEW_TITLE_LIST_COLLECTION,
                    MY_WEBTOONS,
                    RANKING,
                    BANNER,
                    TODAY,
                    BEST_CUT,
                    SINGLE_COLLECTION,
                    BEST_COMPLETE,
                    DISCOVER_SPECIALS_HEADER,
                    DISCOVER_SPECIALS,
                    GENRE_LIST,
                    LOGIN,
                    BEST_COMMENT,
                    MULTI_COLLECTION,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // Same as branch 5, except that BEST_COMPLETE is left out.
                6 -> listOf(
                    NEW_LEGENDERY,
                    NEW_TITLE_LIST_COLLECTION,
                    MY_WEBTOONS,
                    RANKING,
                    BANNER,
                    TODAY,
                    BEST_CUT,
                    SINGLE_COLLECTION,
                    DISCOVER_SPECIALS_HEADER,
                    DISCOVER_SPECIALS,
                    GENRE_LIST,
                    LOGIN,
                    BEST_COMMENT,
                    MULTI_COLLECTION,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                else -> listOf()
            }

            else -> when (ApplicationPreferences.getInstance().contentLanguage?.let {
                LanguageSwitchMap.viewTypeLanguageMapAlt[it.ordinal]
            }) {
                // In this path each list starts with BANNER and then MY_WEBTOONS and never
                // includes NEW_LEGENDERY or NEW_TITLE_LIST_COLLECTION. Every list here includes
                // REVISIT_TITLE_LIST_COLLECTION, and all but branch 6 include MID_AD.
                1 -> listOf(
                    BANNER,
                    MY_WEBTOONS,
                    RECOMMEND_TASTE,
                    REVISIT_TITLE_LIST_COLLECTION,
                    MID_AD,
                    TODAY,
                    BEST_COMPLETE,
                    RECOMMEND_TASTE_NEW,
                    RANKING,
                    BEST_CUT,
                    DISCOVER_SPECIALS_HEADER,
                    DISCOVER_SPECIALS,
                    GENRE_LIST, // genres
                    ONBOARDING,
                    LOGIN, // login
                    SINGLE_COLLECTION, // collection
                    BEST_COMMENT, // best comments
                    MULTI_COLLECTION, // collection
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // Adds CHALLENGE_LEAGUE, which branch 1 of this path lacks, leaves out the
                // DISCOVER_SPECIALS pair, and moves ONBOARDING near the end.
                2 -> listOf(
                    BANNER,
                    MY_WEBTOONS,
                    RECOMMEND_TASTE,
                    MID_AD,
                    RANKING,
                    RECOMMEND_TASTE_NEW,
                    TODAY,
                    MULTI_COLLECTION,
                    BEST_COMPLETE,
                    GENRE_LIST,
                    REVISIT_TITLE_LIST_COLLECTION,
                    LOGIN,
                    SINGLE_COLLECTION, // collection
                    BEST_CUT, // best scenes
                    BEST_COMMENT, // best comments
                    CHALLENGE_LEAGUE,
                    ONBOARDING,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // Branches 3 and 4 hold identical lists in separate branches, so editing one
                // leaves the other unchanged.
                3 -> listOf(
                    BANNER,
                    MY_WEBTOONS,
                    RECOMMEND_TASTE,
                    MID_AD,
                    TODAY,
                    BEST_COMPLETE,
                    RECOMMEND_TASTE_NEW,
                    RANKING,
                    LOGIN,
                    REVISIT_TITLE_LIST_COLLECTION,
                    GENRE_LIST, // genres
                    SINGLE_COLLECTION, // collection
                    MULTI_COLLECTION,
                    BEST_CUT, // best scenes
                    BEST_COMMENT, // best comments
                    CHALLENGE_LEAGUE,
                    ONBOARDING,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                4 -> listOf(
                    BANNER,
                    MY_WEBTOONS,
                    RECOMMEND_TASTE,
                    MID_AD,
                    TODAY,
                    BEST_COMPLETE,
                    RECOMMEND_TASTE_NEW,
                    RANKING,
                    LOGIN,
                    REVISIT_TITLE_LIST_COLLECTION,
                    GENRE_LIST, // genres
                    SINGLE_COLLECTION, // collection
                    MULTI_COLLECTION,
                    BEST_CUT, // best scenes
                    BEST_COMMENT, // best comments
                    CHALLENGE_LEAGUE,
                    ONBOARDING,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // As in the kr true path, branches 5 and 6 leave out ONBOARDING and both
                // RECOMMEND_TASTE entries; here branch 5 keeps MID_AD but has no BEST_COMPLETE.
                5 -> listOf(
                    BANNER,
                    MY_WEBTOONS,
                    TODAY,
                    MID_AD,
                    RANKING,
                    REVISIT_TITLE_LIST_COLLECTION,
                    BEST_CUT, // best scenes
                    DISCOVER_SPECIALS_HEADER,
                    DISCOVER_SPECIALS,
                    GENRE_LIST, // genres
                    LOGIN,
                    SINGLE_COLLECTION, // collection
                    BEST_COMMENT, // best comments
                    MULTI_COLLECTION,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                // Reverses branch 5's choice: BEST_COMPLETE is included after BEST_CUT, and MID_AD
                // is left out.
                6 -> listOf(
                    BANNER,
                    MY_WEBTOONS,
                    TODAY,
                    RANKING,
                    REVISIT_TITLE_LIST_COLLECTION,
                    BEST_CUT, // best scenes
                    BEST_COMPLETE,
                    DISCOVER_SPECIALS_HEADER,
                    DISCOVER_SPECIALS,
                    GENRE_LIST, // genres
                    LOGIN,
                    SINGLE_COLLECTION, // collection
                    BEST_COMMENT, // best comments
                    MULTI_COLLECTION,
                    SHORT_CUT,
                    DIVIDER_LINE,
                    FOOTER
                )

                else -> listOf()
            }
        }
    }
}
