/*
 * Holds the whole home screen response, one field per section, and reports which sections have
 * enough content to show. Jackson maps JSON keys onto the fields, with bestCompleteTitle, ranking,
 * newTitle and today renamed through @JsonProperty. The has methods require a section to be
 * present with a non-empty list. Those that take isForNewUser check the first-visit or the revisit
 * variant of a collection, so one response can serve both kinds of visitor.
 */
package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.naver.linewebtoon.common.util.ListUtils;
import com.naver.linewebtoon.discover.model.ChallengeTitleList;
import com.naver.linewebtoon.main.home.footer.model.OfficialSns;
import com.naver.linewebtoon.main.home.model.BestCompleteTitles;
import com.naver.linewebtoon.main.home.model.BestCutList;
import com.naver.linewebtoon.main.home.model.NewTitles;
import com.naver.linewebtoon.main.home.model.TodayTitles;
import com.naver.linewebtoon.main.home.model.TopBanner;

import java.util.List;

/**
 * Home screen data
 */
public class HomeData {
	BestComment bestComment;
	/**
	 * The singular JSON key bestCompleteTitle fills this plural-named field.
	 */
	@JsonProperty("bestCompleteTitle")
	BestCompleteTitles bestCompleteTitles;
	private BestCutList bestCutList;
	ChallengeTitleList challengeLeague;
	HomeChallengePick homeChallengePick;
	/**
	 * Filled from the JSON key ranking.
	 */
	@JsonProperty("ranking")
	List<HomeRankingList> homeRanking;
	MultiCollection multiCollection;
	@JsonProperty("newTitle")
	NewTitles newTitles;
	List<OfficialSns> officialSnsList;
	SingleTitleCollection singleTitleCollection;
	TitleListCollection titleListCollection;
	@JsonProperty("today")
	TodayTitles todayTitles;
	TopBanner topBanner;
	@JsonProperty("webUrl")
	String webUrl;

	public BestComment getBestComment() {
		return bestComment;
	}

	public BestCompleteTitles getBestCompleteTitles() {
		return bestCompleteTitles;
	}

	public BestCutList getBestCutList() {
		return bestCutList;
	}

	public ChallengeTitleList getChallengeLeague() {
		return challengeLeague;
	}

	public HomeChallengePick getHomeChallengePick() {
		return homeChallengePick;
	}

	public List<HomeRankingList> getHomeRanking() {
		return homeRanking;
	}

	public MultiCollection getMultiCollection() {
		return multiCollection;
	}

	public NewTitles getNewTitles() {
		return newTitles;
	}

	public List<OfficialSns> getOfficialSnsList() {
		return officialSnsList;
	}

	public SingleTitleCollection getSingleTitleCollection() {
		return singleTitleCollection;
	}

	public TitleListCollection getTitleListCollection() {
		return titleListCollection;
	}

	public TodayTitles getTodayTitles() {
		return todayTitles;
	}

	public TopBanner getTopBanner() {
		return topBanner;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public boolean hasBanner() {
		// A missing banner object and a banner with an empty list both count as no banner.
		return getTopBanner() != null
			   && !ListUtils.isEmpty(getTopBanner().getBannerList());
	}

	// false 인 경우 Brand New 제외
	public boolean hasBrandNew() {
		// Uses the same empty-list test that BrandNewCollectionViewHolder.bind uses, so false here
		// matches the case where that holder hides itself.
		return newTitles != null && !ListUtils.isEmpty(newTitles.getTitleList());
	}

	public boolean hasChallengeLeagueTitleList() {
		// A missing league object and an empty title list both give false.
		return getChallengeLeague() != null
			   && !ListUtils.isEmpty(getChallengeLeague().getTitleList());
	}

	// false 인 경우 Challenge Pick 제외
	public boolean hasChallengePick() {
		// Example: a pick with a header and three items, where only the third is valid, gives
		// true; with no valid item, or without a header, it gives false.
		if (homeChallengePick == null) {
			return false;
		}
		if (homeChallengePick.getHomeChallengePickHeader() == null
			|| ListUtils.isEmpty(homeChallengePick.getHomeChallengePickItemList())) {
			return false;
		}
		for (final HomeChallengePickItem item : homeChallengePick.getHomeChallengePickItemList()) {
			if (item.isValid()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasEnoughBestCompleteTitles(boolean isForNewUser) {
		// A missing section gives false; otherwise the section's own canShow decides, with the
		// visitor flag passed through.
		if (bestCompleteTitles == null) {
			return false;
		}

		return bestCompleteTitles.canShow(isForNewUser);
	}

	// false 인 경우 여러개 컬렉션 그룹형 제외
	public boolean hasMultiCollection(boolean isForNewUser) {
		if (multiCollection == null) {
			return false;
		}

		// Example: for a first-time visitor only getInfoForNew is checked, so a filled revisit
		// page list on its own still gives false.
		MultiCollection.CollectionPages collectionPages = isForNewUser
										  ? multiCollection.getInfoForNew()
										  : multiCollection.getInfoForRevisit();

		return collectionPages != null && !ListUtils.isEmpty(collectionPages.getPageList());
	}

	// false 인 경우 단일 컬렉션 제외
	public boolean hasSingleCollection(boolean isForNewUser) {
		if (singleTitleCollection == null) {
			return false;
		}

		// Same visitor choice as hasMultiCollection, but the chosen variant's episode list must be
		// non-empty.
		SingleCollectionInfo singleCollectionInfo = isForNewUser
													? singleTitleCollection.getCollectionInfoForNew()
													: singleTitleCollection.getCollectionInfoForRevisit();

		return singleCollectionInfo != null
			   && !ListUtils.isEmpty(singleCollectionInfo.getEpisodeList());
	}

	// false 인 경우 타이틀 리스트 컬렉션 제외
	public boolean hasTitleListCollection(boolean isForNewUser) {
		if (titleListCollection == null) {
			return false;
		}

		// The new-visit or revisit info is chosen the same way, and its title list must be
		// non-empty.
		TitleListCollectionInfo collectionInfo = isForNewUser
												 ? titleListCollection.getNewVisitCollectionInfo()
												 : titleListCollection.getRevisitCollectionInfo();

		return collectionInfo != null && !ListUtils.isEmpty(collectionInfo.getTitleList());
	}

	// false 인 경우 Today Pick 제외
	public boolean hasToday() {
		return todayTitles != null && !ListUtils.isEmpty(todayTitles.getTitleList());
	}

	/**
	 * Setters replace a whole section; for sections that have a has check, storing null makes that
	 * check return false.
	 */
	public void setBestComment(BestComment bestComment) {
		this.bestComment = bestComment;
	}

	public void setBestCompleteTitles(BestCompleteTitles bestCompleteTitles) {
		this.bestCompleteTitles = bestCompleteTitles;
	}

	public void setBestCutList(BestCutList bestCutList) {
		this.bestCutList = bestCutList;
	}

	public void setChallengeLeague(
			final ChallengeTitleList challengeLeague) {
		this.challengeLeague = challengeLeague;
	}

	public void setHomeChallengePick(HomeChallengePick homeChallengePick) {
		this.homeChallengePick = homeChallengePick;
	}

	public void setHomeRanking(List<HomeRankingList> homeCompletedRankingLists) {
		this.homeRanking = homeCompletedRankingLists;
	}

	public void setMultiCollection(MultiCollection multiCollection) {
		this.multiCollection = multiCollection;
	}

	public void setNewTitles(NewTitles newTitles) {
		this.newTitles = newTitles;
	}

	public void setOfficialSnsList(List<OfficialSns> officialSnsList) {
		this.officialSnsList = officialSnsList;
	}

	public void setSingleTitleCollection(SingleTitleCollection singleTitleCollection) {
		this.singleTitleCollection = singleTitleCollection;
	}

	public void setTitleListCollection(TitleListCollection titleListCollection) {
		this.titleListCollection = titleListCollection;
	}

	public void setTodayTitles(TodayTitles todayTitles) {
		this.todayTitles = todayTitles;
	}

	public void setTopBanner(TopBanner topBanner) {
		this.topBanner = topBanner;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

}
