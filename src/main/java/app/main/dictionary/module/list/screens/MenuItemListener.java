package app.main.dictionary.module.list.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.chat.net.AppSettings;
import app.dictionary.screens.SyncMessageHandler;

import com.elvetra.libs.account.AccountActivity;
import com.elvetra.libs.account.SignInActivity;
import com.elvetra.libs.entry_account.UserData;
import com.ralberex.downloader.me.entry_account.DicUser;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.FolderActivity;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

/**
 * Items of the list menu, in menu order: folders, sort order, log in or back up, and log out.
 */
public class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ListWordActivity_2 activity;

    public MenuItemListener(ListWordActivity_2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (activity.isFinishing()) return false;
        int id = item.getItemId();
        if (id == R.id.menu_folder) {
            // Request 218 makes the favorite screen rebuild when folders changed.
            Intent intent = new Intent(activity, FolderActivity.class);
            intent.putExtra("color", activity.themeColor);
            activity.startActivityForResult(intent, 218);
        } else if (id == R.id.menu_sort) {
            // The order is switched and the words are read again; the reload applies date order.
            SharedPreferences.Editor editor = activity.getSharedPreferences("MY_REF", ListWordActivity_2.MODE_PRIVATE).edit();
            editor.putBoolean("SORT_BY_DATE", !AppSettings.isSortByDate(activity));
            editor.apply();
            activity.reloadData();
        } else if (id == R.id.menu_sync) {
            if (!UserData.isLogin(activity)) {
                // The sign-in result comes back under request 5, which starts the backup.
                activity.startActivityForResult(new Intent(activity, SignInActivity.class), 5);
            } else if (!app.chat.util.AppUtils.isNetworkAvailable(activity)) {
                app.chat.AppUtils.showResourceDialog(R.string.error_no_network, activity);
            } else {
                activity.showProgress(activity.getString(R.string.processing));
                new DicUser(UserData.getUserData(activity)).backupGetData(activity, new Handler(new SyncMessageHandler(activity)));
            }
        } else if (id == R.id.menu_logout) {
            // Signing out is done on the account screen.
            activity.startActivity(new Intent(activity, AccountActivity.class));
        } else {
            return false;
        }
        return true;
    }
}
