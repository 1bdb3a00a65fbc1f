/*
 * Lists the server's error codes as string constants and looks them up by exact match, using
 * UNKNOWN for anything empty or unrecognised.
 */
package com.naver.linewebtoon.common.network.model;

import android.text.TextUtils;

public enum ApiErrorCode {
	NOT_LOGIN("1001"),
	NOT_EXISTS_PARAMS("1002"),
	INVALID_PARAMS("1003"),

	INVALID_DATA("2000"),
	INVALID_ACTION("2001"),
	NO_TITLE("2002"),
	NO_EPISODE("2003"),
	LIMIT_EXCEED("2004"),
	FAVORITE_LIMIT_EXCEED("2005"),
	DUPLICATE("2006"),
	DUPLICATE_FAVORITE("2007"),
	RANGE_EXCEED("2008"),
	BLIND_TITLE("2009"),
	BLIND_EPISODE("2010"),

	NOT_EXIST_PRODUCT("5002"),
	NOT_EXIST_RIGHT("5003"),
	DEVICE_REGISTER_EXCEEDED("5004"),
	DEVICE_ALREADY_REGISTER("5005"),
	DEVICE_DELETE_EXCEEDED("5006"),
	WRONG_PRICE("5008"),
	BLACK_LIST_USER("5009"),
	ALREADY_BUY("5010"),
	STARTER_PACK_UNAVAILABLE("5013"),
	UNAVAILABLE_EVENT("5020"),
	CANNOT_PROVIDE_EVENT_GOODS("5021"),
	NOT_SATISFIED_EVENT_CONDITION("5022"),
	NOT_A_TARGET_OF_EVENT("5023"),
	REDEEM_ALREADY_USE_CODE("5024"),
	REDEEM_EXPIRED_CODE("5025"),
	REDEEM_INVALID_CODE("5026"),
	REDEEM_MISMATCHED_CONTENTS_LANGUAGE("5027"),

	ETC("9000"),
	INVALID_ACCESS("9001"),
	UNKNOWN("9999");

	private String code;

	ApiErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Parses the string code, so FAVORITE_LIMIT_EXCEED gives 2005, and every defined code is
	 * numeric so this cannot throw.
	 */
	public int getIntCode() {
		return Integer.valueOf(code);
	}

    /**
     * A null or empty code returns UNKNOWN at once, and otherwise exact string matching means
     * "2005" finds FAVORITE_LIMIT_EXCEED while " 2005" or "02005" fall through to UNKNOWN.
     */
    public static ApiErrorCode findByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return UNKNOWN;
        }
        for (ApiErrorCode errorCode : values()) {
            if (TextUtils.equals(errorCode.getCode(), code)) {
                return errorCode;
            }
        }
        return UNKNOWN;
    }
}
