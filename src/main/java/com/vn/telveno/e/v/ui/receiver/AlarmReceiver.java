/*
 * Shows a periodic word-review reminder. Each alarm re-schedules itself, then skips days not
 * chosen for reminders and boot broadcasts. It picks the favorite word after the one last shown,
 * or the next recent word when there are no favorites, wrapping to the start when the list runs
 * out. The notification text comes from the word's dictionary detail via getMessage, falling back
 * to the stored meaning and then to a guide string. Tapping the notification opens the word's
 * detail or edit screen.
 */
package com.vn.telveno.e.v.ui.receiver;

import app.util.AppUtils;
import app.text.StringUtils;
import app.chat.net.AppSettings;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.elvetra.libs.receiver.AlarmReceiverBase;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TranslateTextEditActivity;
import com.vn.telveno.e.v.ui.WordDetailActivityNew;

import java.util.ArrayList;

public class AlarmReceiver extends AlarmReceiverBase {
    public static final String TAG = AlarmReceiver.class.getSimpleName();
    public WordEntry entry;

    /**
     * Builds the reminder body. A named word's detail is looked up (type 0 in WordDatabase,
     * otherwise WordDictionaryDb), and if the first tab is type 1 or 5 it sets the pronunciation
     * and lists up to ten meaning rows. A non-blank user note is prepended on its own line. The
     * result is empty when nothing is found.
     */
    private String getMessage(WordEntry word, Context context) {
        String tmpNote = "";
        String tmpName = word.getWord();
        int tmpType = word.getType();
        if (tmpName != null && !tmpName.equals("") && context != null) {
            WordDetailEntry wordDetail = null;
            if (tmpType == 0) {
                WordDatabase tmpDb = new WordDatabase(context);
                wordDetail = tmpDb.getWordDetail(tmpName);
                tmpDb.closeDatabase();
            } else {
                WordDictionaryDb tmpDbEV = new WordDictionaryDb(context);
                wordDetail = tmpDbEV.getWordDetail(tmpName, context);
                tmpDbEV.closeDatabase();
            }
            if (wordDetail != null && wordDetail.getTabEntries().size() > 0) {
                ArrayList<TabEntry> tabs = wordDetail.getTabEntries();
                TabEntry firstTab = tabs.get(0);
                // Only first tabs of type 1 or 5 produce text. Any other type leaves the note
                // empty, so onReceive falls back to the stored meaning.
                if (firstTab.getType() == 1 || firstTab.getType() == 5) {
                    ArrayList<String> rows = firstTab.getArrayMeanV2();
                    // The tab's pronunciation wins; the detail-level one is used only when the
                    // tab's is empty.
                    if (!firstTab.getPro().equals("")) {
                        word.setPro(firstTab.getPro());
                    } else {
                        word.setPro(wordDetail.getPro());
                    }
                    if (rows != null) {
                        tmpNote = "";
                        // With rows "a" and "b" the loop yields "* a\n* b\n": each row is bulleted
                        // and ends with a newline, up to ten rows.
                        for (int i = 0; i < Math.min(10, rows.size()); i++) {
                            tmpNote = StringUtils.concat(StringUtils.concat(tmpNote, "* "), rows.get(i), "\n");
                        }
                    } else {
                        // Without ready-made rows, they are parsed from the tab's HTML, and these
                        // lines get no "* " prefix.
                        rows = getArrayRows(firstTab);
                        if (rows != null) {
                            tmpNote = "";
                            for (int i = 0; i < Math.min(10, rows.size()); i++) {
                                tmpNote = StringUtils.concat(StringUtils.concat(tmpNote), rows.get(i), "\n");
                            }
                        }
                    }
                    // If no rows were produced, the detail's whole meaning text is used instead.
                    if (tmpNote.equals("")) {
                        String sp = wordDetail.getMean();
                        tmpNote = sp;
                    }
                }
            }
        }
        if (!word.getNote().trim().equals("")) {
            tmpNote = word.getNote() + "\n" + tmpNote;
        }
        return tmpNote;
    }

    /**
     * Converts the tab's HTML to plain text, splits it on newlines and keeps the non-blank lines
     * from the third on, skipping the first two. Other tab types or null content yield an empty
     * list, never null.
     */
    public ArrayList<String> getArrayRows(TabEntry tab) {
        ArrayList<String> rows = new ArrayList<>();
        if ((tab.getType() == 1 || tab.getType() == 5) && (tab.getContent() != null)) {
            Spanned html = Html.fromHtml(tab.getContent());
            String tmpString = html.toString();
            String[] tmp = tmpString.split("\n");
            for (int i = 2; i < tmp.length; i++) {
                if (!tmp[i].trim().equals("")) {
                    rows.add(tmp[i]);
                }
            }
        }
        return rows;
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!AppSettings.isReminderOn(context)) {
            return;
        }
        // The alarm is re-scheduled before the day and boot checks, so the reminder chain
        // continues even when this run shows nothing.
        app.chat.util.AppUtils.scheduleRecurringAlarm(context, AlarmReceiver.class, true);
        if (!isDateRemindInWeek(context)) {
            return;
        }

        if (isBootAction(intent)) {
            return;
        }
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(context);
        SharedPreferences sharedPref = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
        // Id of the word shown last time, or -1 before the first reminder.
        int lastId = sharedPref.getInt("NOTIFY_LAST_ID_REMIND", -1);
        if (dbHelper.countFavorites() > 0) {
            // When no favorite follows lastId, the search restarts from -1 and the stored id is
            // reset, so reminders cycle through the list.
            entry = dbHelper.getNextFavorite(lastId);
            if (entry == null) {
                entry = dbHelper.getNextFavorite(-1);
                AppUtils.saveNotifyLastId(context, -1);
            }
        } else {
            entry = dbHelper.getNextRecent(lastId);
            if (entry == null) {
                entry = dbHelper.getNextRecent(-1);
                AppUtils.saveNotifyLastId(context, -1);
            }
            if (entry != null) {
                entry.setFolder_id(-1);
            }
        }
        if (entry == null) {
            dbHelper.close();
            return;
        }
        // The chosen id is saved before the text is built, so the next alarm moves on to the
        // following word.
        AppUtils.saveNotifyLastId(context, entry.getId());
        String tmpNote = dbHelper.getNote(entry.getWord());
        entry.setNote(tmpNote);
        entry.setFavorite(true);
        dbHelper.close();

        String word = entry.getWord();
        if (word.equals("")) {
            return;
        }
        FolderEntry currentFolder = DictionaryDbHelper.getFolderById(context, entry.getFolder_id());

        String folderName;
        // When getFolderById finds no folder, as for recent words marked with folder id -1 or for
        // any unmatched id, the title uses the recent-words string.
        if (currentFolder != null) {
            folderName = currentFolder.getName();
        } else {
            folderName = context.getString(R.string.btnRecentWord);
        }

        String message = null;
        Intent intWordDetail = null;

        // Only types 0 and 1 go through the dictionary lookup; other types use the stored meaning.
        if (entry.getType() == 0 || entry.getType() == 1) {
            message = getMessage(entry, context);
        }
        if (message == null || message.equals("")) {
            message = entry.getMean();
        }
        if (message == null || message.equals("")) {
            message = context.getString(R.string.remind_notification_guide);
        }

        intWordDetail = new Intent(context, WordDetailActivityNew.class);
        // Types 0 and 1 open the detail screen with isAnhViet true or false. Any other type opens
        // TranslateTextEditActivity with the whole entry and add_mode false.
        if (entry.getType() == 0) {
            intWordDetail.putExtra("isAnhViet", true);
        } else if (entry.getType() == 1) {
            intWordDetail.putExtra("isAnhViet", false);
        } else {
            intWordDetail = new Intent(context, TranslateTextEditActivity.class);
            intWordDetail.putExtra("wordEntry", entry);
            intWordDetail.putExtra("add_mode", false);
        }
        intWordDetail.putExtra("word", entry.getWord());
        intWordDetail.putExtra("home", true);
        // setFlags replaces any earlier flags, so it must come before addFlags.
        intWordDetail.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intWordDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The title is the word followed by its pronunciation, which getMessage may have just set
        // from the dictionary.
        showAlarm(context, word + " " + entry.getPro(), message, folderName, entry.getId(), intWordDetail);
    }
}
