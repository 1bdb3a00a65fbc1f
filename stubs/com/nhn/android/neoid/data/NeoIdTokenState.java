/*
 * Stand-in for the NeoId sign-in SDK's token state (com.nhn.android.neoid.data.NeoIdTokenState),
 * which no registry serves: OK while a token is stored, NEED_LOGIN otherwise.
 */
package com.nhn.android.neoid.data;

public enum NeoIdTokenState {
    OK,
    NEED_LOGIN
}
