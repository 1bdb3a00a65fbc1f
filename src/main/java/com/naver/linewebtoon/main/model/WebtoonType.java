/*
 * Lists the two title types and parses a name into one, logging and falling back to WEBTOON on any
 * failure.
 */
package com.naver.linewebtoon.main.model;

import com.naver.linewebtoon.common.logger.AppLogger;

/**
 * 타이틀 타입 정보
 */
public enum WebtoonType {
    WEBTOON,
    CHALLENGE;

    public static WebtoonType fromValue(String name) {
        try {
            // valueOf is case-sensitive: "challenge" or null throws, which is logged and returns
            // WEBTOON.
            return WebtoonType.valueOf(name);
        } catch (Exception e) {
            AppLogger.logException(e, "Wrong webtoonType. webtoonType : " + name);
            return WEBTOON;
        }
    }


}
