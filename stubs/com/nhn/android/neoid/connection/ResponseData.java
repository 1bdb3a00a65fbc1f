/*
 * Stand-in for the NeoId sign-in SDK's raw server answer (com.nhn.android.neoid.connection.
 * ResponseData), which no registry serves.
 */
package com.nhn.android.neoid.connection;

public class ResponseData {
    public String responseHeader;
    public String content;
}
