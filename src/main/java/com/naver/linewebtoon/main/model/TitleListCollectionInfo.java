package com.naver.linewebtoon.main.model;

import java.util.List;

/**
 * A collection of described titles. userActionType names the count shown under each title
 * (FAVORITE, LIKE, STAR); revisitTitle is the header shown to returning readers.
 */
public class TitleListCollectionInfo {
	private int collectionNo;
	private String revisitTitle;
	private String userActionType;
	private List<HomeDescriptionTitle> titleList;

	public int getCollectionNo() {
		return collectionNo;
	}

	public String getRevisitTitle() {
		return revisitTitle;
	}

	public String getUserActionType() {
		return userActionType;
	}

	public List<HomeDescriptionTitle> getTitleList() {
		return titleList;
	}

	public void setCollectionNo(int collectionNo) {
		this.collectionNo = collectionNo;
	}

	public void setRevisitTitle(String revisitTitle) {
		this.revisitTitle = revisitTitle;
	}

	public void setUserActionType(String userActionType) {
		this.userActionType = userActionType;
	}

	public void setTitleList(List<HomeDescriptionTitle> titleList) {
		this.titleList = titleList;
	}
}
