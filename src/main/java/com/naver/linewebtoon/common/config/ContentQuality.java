/*
 * Maps each image quality choice to an image type and a string resource for its display name.
 * findByName turns a stored name back into a constant.
 */
package com.naver.linewebtoon.common.config;

import com.naver.linewebtoon.common.util.PhotoInfraImageType;
import com.tidee.ironservice.R;

public enum ContentQuality {
	low(PhotoInfraImageType.q40, R.string.quality_low),
	high(PhotoInfraImageType.q70, R.string.quality_high);

	private PhotoInfraImageType imageType;
	private int displayResId;

	private ContentQuality(PhotoInfraImageType type, int displayResId) {
		imageType = type;
		this.displayResId = displayResId;
	}

	/**
	 * valueOf throws on an unknown or null name, which is caught and gives low.
	 */
	public static ContentQuality findByName(String qualityName) {
		try{
			return valueOf(qualityName);
		}catch(Exception e){
			return low;
		}
	}

	public PhotoInfraImageType getImageType() {
		return imageType;
	}

	public int getDisplayResId() {
		return displayResId;
	}
}
