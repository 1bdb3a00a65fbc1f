package com.naver.linewebtoon.main.home

import com.naver.linewebtoon.common.config.ContentLanguage

/**
 * Section-order group (1 to 6) of each content language, indexed by the language's ordinal; 0
 * means the language has no home layout. viewTypeLanguageMap is read for new readers and
 * viewTypeLanguageMapAlt for returning readers.
 */
object LanguageSwitchMap {

    @JvmField
    val viewTypeLanguageMap: IntArray = groupsOf(
        ContentLanguage.EN to 1,
        ContentLanguage.ZH_HANT to 2,
        ContentLanguage.TH to 3,
        ContentLanguage.ID to 4,
        ContentLanguage.ES to 5,
        ContentLanguage.FR to 5,
        ContentLanguage.DE to 6,
    )

    @JvmField
    val viewTypeLanguageMapAlt: IntArray = groupsOf(
        ContentLanguage.EN to 1,
        ContentLanguage.ZH_HANT to 2,
        ContentLanguage.TH to 3,
        ContentLanguage.ID to 4,
        ContentLanguage.ES to 5,
        ContentLanguage.FR to 5,
        ContentLanguage.DE to 6,
    )

    private fun groupsOf(vararg groups: Pair<ContentLanguage, Int>): IntArray {
        val map = IntArray(ContentLanguage.values().size)
        groups.forEach { (language, group) -> map[language.ordinal] = group }
        return map
    }
}
