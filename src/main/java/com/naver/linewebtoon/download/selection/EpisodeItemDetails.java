package com.naver.linewebtoon.download.selection;

import androidx.recyclerview.selection.ItemDetailsLookup;

/**
 * A row of the download list under a touch. Keys are row positions.
 */
public class EpisodeItemDetails extends ItemDetailsLookup.ItemDetails<Long> {
	private final int position;
	private final Long selectionKey;

	public EpisodeItemDetails(int position, Long selectionKey) {
		this.position = position;
		this.selectionKey = selectionKey;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public Long getSelectionKey() {
		return selectionKey;
	}
}
