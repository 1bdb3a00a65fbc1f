/*
 * Each subclass wraps the data of one home-screen section, so a single list of HomeItem can mix
 * section kinds. Code that handles the list can branch on the subclass with an exhaustive when.
 * Most subclasses hold a model object or a list taken from the home data; three sections hold no
 * data at all.
 */
package com.naver.linewebtoon.main.home

import com.naver.linewebtoon.canvas.spotlight.model.Banner
import com.naver.linewebtoon.discover.model.ChallengeTitleList
import com.naver.linewebtoon.main.home.footer.model.OfficialSns
import com.naver.linewebtoon.main.home.model.BestCompleteTitles
import com.naver.linewebtoon.main.home.model.BestCutList
import com.naver.linewebtoon.main.home.model.NewTitles
import com.naver.linewebtoon.main.model.BestComment
import com.naver.linewebtoon.main.model.HomeChallengePickItem
import com.naver.linewebtoon.main.model.HomeTitleItem
import com.naver.linewebtoon.main.model.MyWebtoonTitle
import com.naver.linewebtoon.main.model.TitleListCollection

/**
 * One section of the home screen, built from the home data in the order of HomeViewType.
 */
sealed class HomeItem {
    class Banners(val banners: List<Banner>) : HomeItem()
    class MyWebtoons(val titles: List<MyWebtoonTitle>) : HomeItem()
    class TitleRow(val header: String?, val titles: List<HomeTitleItem>) : HomeItem()
    class BrandNew(val newTitles: NewTitles) : HomeItem()
    class TitleCollection(val isNewVisit: Boolean, val collection: TitleListCollection) : HomeItem()
    class BestComplete(val isNewVisit: Boolean, val titles: BestCompleteTitles) : HomeItem()
    class BestCut(val bestCutList: BestCutList) : HomeItem()
    /**
     * The pick header is an item of its own, apart from the Pick rows below it, and each Pick
     * holds exactly one HomeChallengePickItem.
     */
    class PickHeader(val header: String) : HomeItem()
    class Pick(val item: HomeChallengePickItem) : HomeItem()
    class ChallengeLeague(val titleList: ChallengeTitleList) : HomeItem()
    class Comment(val bestComment: BestComment) : HomeItem()
    class Footer(val officialSnsList: List<OfficialSns>) : HomeItem()
    /**
     * Sections without data are objects, so one shared instance of each serves every list.
     */
    object Login : HomeItem()
    object ShortCuts : HomeItem()
    object MidAd : HomeItem()
}
