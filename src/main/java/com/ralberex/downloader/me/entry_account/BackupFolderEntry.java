package com.ralberex.downloader.me.entry_account;

/**
 * A favorites folder in the backup JSON, with the columns of folder_tbl.
 */
public class BackupFolderEntry {
    public int id = 0;
    public String name = "";
    public int weight = 0;
    public String des = "";
    public String note = "";
    public String other = "";
}
