/*
 * Gives each viewer and episode-list screen variant the screen-name string it reports, which
 * differs from the entry name.
 */
package com.naver.linewebtoon.common.nds

enum class NdsScreen(val screenName: String) {
    FeaturedViewer("WebtoonViewer"),
    ChallengeViewer("DiscoverViewer"),
    TranslateViewer("FanTranslationViewer"),
    FeaturedEpisodeList("WebtoonEpisodeList"),
    ChallengeEpisodeList("DiscoverEpisodeList"),
    TranslateEpisodeList("FanTranslationEpisodeList");
}
