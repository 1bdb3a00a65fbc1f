/*
 * Promotion kinds, with a lookup that matches the exact, case-sensitive constant name. It maps
 * null or any unknown name to INVALID, so callers never receive null.
 */
package com.naver.linewebtoon.promote;

import android.text.TextUtils;

/**
 * Promotion Type
 *
 */
public enum PromotionType {
	ATTENDANCE, POPUP, LIKEIT, FAVORITE, READ,APP_INSTALL, INVALID, SHARE;

	public static PromotionType findByName(String name) {
		if (name == null) {
			return INVALID;
		}
		for (PromotionType type : values()) {
			if (TextUtils.equals(type.name(), name)) {
				return type;
			}
		}
		return INVALID;
	}
}
