/*
 * User subclass that plugs the dictionary backup into the base account code: it returns a new
 * DicBackupController on each call and reports BackupEntry.VERSION as the data backup version.
 */
package com.ralberex.downloader.me.entry_account;

import android.content.Context;

import com.elvetra.libs.entry_account.BaseBackupController;
import com.elvetra.libs.entry_account.User;
import com.elvetra.libs.entry_account.UserData;

public class DicUser extends User {
    @Override
    public BaseBackupController getBackupController(Context context) {
        return new DicBackupController(context);
    }

    @Override
    public String getDataBackupVersion() {
        return BackupEntry.VERSION;
    }

    public DicUser(UserData data1) {
        super(data1);
    }
}
