/*
 * Maps a name, ignoring case, to a home icon drawable.
 */
package com.naver.linewebtoon.main.home.viewholder;

import androidx.annotation.DrawableRes;

import com.tidee.ironservice.R;

enum NumberType {
	FAVORITE(R.drawable.ic_home_subscribed),
	LIKE(R.drawable.ic_home_like),
	STAR(R.drawable.ic_home_rating),
	DEFAULT(R.drawable.transparent);

	private int iconResId;

	NumberType(@DrawableRes int iconResId){
		this.iconResId = iconResId;
	}

	/**
	 * Returns the first constant whose name matches ignoring case; null or unknown names give
	 * DEFAULT, whose drawable is transparent.
	 */
	static NumberType find(String str){
		for(NumberType viewType : NumberType.values()){
			if (viewType.name().equalsIgnoreCase(str)) {
				return viewType;
			}
		}
		return DEFAULT;
	}

	public int getIconResId() {
		return iconResId;
	}
}
