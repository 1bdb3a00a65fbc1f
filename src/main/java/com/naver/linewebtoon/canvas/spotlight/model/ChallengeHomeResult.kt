package com.naver.linewebtoon.canvas.spotlight.model

import com.naver.linewebtoon.discover.model.ChallengeTitleList
import com.naver.linewebtoon.discover.model.ThemeRecommend
import com.naver.linewebtoon.title.challenge.model.ChallengeHomeBanner
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.title.challenge.model.PopularGenre

/**
 * Every section defaults to null, so an absent section is null rather than an empty list and
 * callers must check each one. The two banners are separate fields, not a list.
 */
data class ChallengeHomeResult(
    //챌린지 배너
    var challengeHomeRecommendTitleList: List<ChallengeHomeBanner>? = null,
    //장르 별 이번주 HOT
    var weeklyHotByGenreList: List<ChallengeTitleList>? = null,
    //이번주 매력도
    var freshPicksTitleList: List<ChallengeTitle>? = null,
    //테마 추천
    var themeRecommend: ThemeRecommend? = null,
    //이번주 HOT
    var weeklyHotTitleList: List<ChallengeTitle>? = null,
    //장르 별 인기 작품
    var popularByGenreList: List<PopularGenre>? = null,
    //1번째 배너
    var firstBanner: Banner? = null,
    //2번째 배너
    var secondBanner: Banner? = null,
)
