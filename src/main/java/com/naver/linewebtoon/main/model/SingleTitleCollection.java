package com.naver.linewebtoon.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Single collection of the home screen, in one variant for new and one for returning readers.
 */
public class SingleTitleCollection {
	@JsonProperty("newItem")
	SingleCollectionInfo collectionInfoForNew;
	@JsonProperty("revisitItem")
	SingleCollectionInfo collectionInfoForRevisit;

	public SingleCollectionInfo getCollectionInfoForNew() {
		return collectionInfoForNew;
	}

	public SingleCollectionInfo getCollectionInfoForRevisit() {
		return collectionInfoForRevisit;
	}

	public void setCollectionInfoForNew(SingleCollectionInfo collectionInfoForNew) {
		this.collectionInfoForNew = collectionInfoForNew;
	}

	public void setCollectionInfoForRevisit(SingleCollectionInfo collectionInfoForRevisit) {
		this.collectionInfoForRevisit = collectionInfoForRevisit;
	}
}
