/*
 * Plain record of one favorite word for Gson; VERSION is reported as the data backup version.
 */
package com.ralberex.downloader.me.entry_account;

public class BackupEntry {
    public static final String VERSION = "1";

    public int id = -1;
    public int type = 0;
    public String word = "";
    public String note = "";
    public String mean = "";
    public int folder_id = 0;
    public String pro = "";
}
