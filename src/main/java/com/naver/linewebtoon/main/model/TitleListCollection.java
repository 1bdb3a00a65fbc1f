package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Title list collection of the home screen, in one variant for new and one for returning readers.
 */
public class TitleListCollection {
	@JsonProperty("newItem")
	TitleListCollectionInfo newVisitCollectionInfo;
	@JsonProperty("revisitItem")
	TitleListCollectionInfo revisitCollectionInfo;

	public TitleListCollectionInfo getNewVisitCollectionInfo() {
		return newVisitCollectionInfo;
	}

	public TitleListCollectionInfo getRevisitCollectionInfo() {
		return revisitCollectionInfo;
	}

	public void setNewVisitCollectionInfo(TitleListCollectionInfo newVisitCollectionInfo) {
		this.newVisitCollectionInfo = newVisitCollectionInfo;
	}

	public void setRevisitCollectionInfo(TitleListCollectionInfo revisitCollectionInfo) {
		this.revisitCollectionInfo = revisitCollectionInfo;
	}
}
