/*
 * Checked exception for failures in an auth flow, where the AuthType constructors build a
 * diagnostic message from the auth type, the current time and a debug summary.
 */
package com.naver.linewebtoon.common.network;

import com.naver.linewebtoon.auth.AuthType;
import com.naver.linewebtoon.common.util.DebugInfo;

import java.util.Date;

public class AuthProcessException extends Exception{
    public AuthProcessException() {

    }

    public AuthProcessException(AuthType authType) {
        super(getCustomMessage(authType));
    }

    public AuthProcessException(AuthType authType, Throwable throwable) {
        super(getCustomMessage(authType), throwable);
    }

    public AuthProcessException(String detailMessage) {
        super(detailMessage);
    }

    public AuthProcessException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AuthProcessException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Evaluated during construction, so the timestamp records when the exception was created, not
     * when it is thrown or logged.
     */
    private static String getCustomMessage(AuthType authType) {
        return authType + " " + new Date() + "\n" + DebugInfo.getSummary();
    }
}
