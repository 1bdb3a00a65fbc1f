/*
 * Classifies an episode or title by how it is sold and maps each kind to an analytics label. Both
 * resolve overloads test the flags in a fixed priority, so an input with several flags set takes
 * the first match. For example, a title flagged as both daily pass and complete resolves to
 * DAILY_PASS.
 */
package com.naver.linewebtoon.episode.purchase.model

import com.naver.linewebtoon.best.model.BestCompleteTitle
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewInfo

enum class EpisodeProductType {
    NONE,
    COMPLETE,
    DAILY_PASS,
    PREVIEW,
    REWARD;

    fun getCustomDimensionValue(): String? {
        return when (this) {
            DAILY_PASS -> "Paid Complete - Daily Pass"
            COMPLETE -> "Paid Complete"
            PREVIEW -> "Fast Pass"
            NONE -> "Free"
            else  -> null
        }
    }

    companion object {
        fun resolve(bestCompleteTitle: BestCompleteTitle): EpisodeProductType {
            return when {
                bestCompleteTitle.dailyPassTitle -> DAILY_PASS
                bestCompleteTitle.completeProduct -> COMPLETE
                else -> NONE
            }
        }

        @JvmStatic
        fun resolve(episodeInfo: EpisodeViewInfo<*>): EpisodeProductType {
            return when {
                episodeInfo.isDailyPass -> DAILY_PASS
                episodeInfo.isCompleteProduct -> COMPLETE
                // PREVIEW and REWARD can be reached only through episode info, because the title
                // overload never returns them.
                episodeInfo.isPreviewProduct -> PREVIEW
                episodeInfo.isReward -> REWARD
                else -> NONE
            }
        }
    }
}
