/*
 * Stand-in for the NeoId sign-in SDK's result codes (com.nhn.android.neoid.data.NeoIdErrorCode),
 * which no registry serves. The code is the "rtn_cd" value of a server answer.
 */
package com.nhn.android.neoid.data;

public enum NeoIdErrorCode {
    NONE("0", "success"),
    SERVER_ERROR_UNAUTHORIZED("1001", "the token is not valid"),
    SERVER_ERROR_EXIST_USER("1002", "the user already exists"),
    SERVER_ERROR_GET_USER_INFO("1003", "the user could not be read from the sign-in provider"),
    SERVER_ERROR_SNS_SPECIFIED("1004", "the sign-in provider refused the request"),
    CLIENT_ERROR_SERVER_RESPONSE_NULL("9001", "no answer from the server"),
    UNKNOWN_ERROR("9999", "unknown error");

    private final String code;
    private final String desc;

    NeoIdErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /** The constant with the given code; UNKNOWN_ERROR for a code not listed here. */
    public static NeoIdErrorCode fromString(String code) {
        for (NeoIdErrorCode value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN_ERROR;
    }
}
