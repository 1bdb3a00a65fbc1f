/*
 * Stand-in for the NeoId sign-in SDK's request kinds (com.nhn.android.neoid.data.NeoIdApiType),
 * which no registry serves.
 */
package com.nhn.android.neoid.data;

public enum NeoIdApiType {
    TOKEN_LOGIN,
    ID_LOGIN,
    GUEST_LOGIN,
    CALL_FINISH_URL,
    NATIVE_UI_ID_PASSWD_LOGIN,
    MAP_TOKEN_TO_GUEST,
    REVOKE_TOKEN
}
