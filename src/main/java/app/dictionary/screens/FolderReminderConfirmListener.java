/*
 * Applies the folder multi-choice dialog. Each folder is marked in the database as included in or
 * left out of reminders. A summary text is built, saved under REMIND_FOLDER_ID and shown in
 * remindFolderView.
 */
package app.dictionary.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.SettingActivity;

import java.util.ArrayList;

import app.dictionary.db.DictionaryDbHelper;

public class FolderReminderConfirmListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;
    /**
     * Matches folders by index, so it must be at least as long as folders.
     */
    public final boolean[] checked;
    public final ArrayList folders;

    public FolderReminderConfirmListener(SettingActivity activity, ArrayList folders, boolean[] checked) {
        this.activity = activity;
        this.folders = folders;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(activity);
        boolean isAll = true;
        String foldersTxt = "";
        for (int i = 0; i < folders.size(); i++) {
            if (checked[i]) {
                ((FolderEntry) folders.get(i)).setOther("");
                foldersTxt += ((FolderEntry) folders.get(i)).getName() + ", ";
            } else {
                ((FolderEntry) folders.get(i)).setOther("0");
                isAll = false;
            }
            dbHelper.saveFolder((FolderEntry) folders.get(i));
        }
        dbHelper.close();
        // With folders A, B and C and only A and C ticked, the text is "A, C" once the trailing
        // separator is cut.
        if (foldersTxt.endsWith(", "))
            foldersTxt = foldersTxt.substring(0, foldersTxt.length() - 2);
        // If every folder is ticked, the names are replaced with the all text. An empty folder
        // list also counts as all, so the empty text below applies only when folders exist and
        // none is ticked.
        if (isAll) foldersTxt = activity.getString(R.string.remindFolderAll);
        if (foldersTxt.equals("")) foldersTxt = activity.getString(R.string.remindFolderEmpty);
        SharedPreferences settings = activity.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("REMIND_FOLDER_ID", foldersTxt);
        editor.apply();
        activity.remindFolderView.setText(foldersTxt);
    }
}
