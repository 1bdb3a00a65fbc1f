/*
 * Robolectric tests of Home's word screens, each started from the Splash launcher through
 * AppFlow.launch with a list of named steps, checked against the shown views and the dictionary
 * database. row polls a pager page until the row of a given word is laid out, pick answers the
 * latest popup menu by part of an item title, and wordsIn reads one folder's words straight from
 * the database. Folder ids as the tests use them: 0 takes starred words, 1 is the learning folder,
 * and 2 is the first folder the user adds. The static caches of DictionaryDbHelper are cleared
 * before each test.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvetra.libs.ActivityEdittext;
import com.elvetra.libs.entry.WordEntryPractice;
import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

import app.chat.net.AppSettings;
import app.dialog.ops.WordItemView;
import app.dictionary.db.DictionaryDbHelper;

/** The word screens of Home: the word lists, recent words, and the user's words with folders. */
@RunWith(RobolectricTestRunner.class)
public class WordListsTest {

    /**
     * The Robolectric application; each test drives a new app run from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, and so ahead of any launch in it.
     */
    @Before
    public void newProcess() {
        // A new process: no folders or recent words held in memory from another test's data.
        DictionaryDbHelper.folderCache = null;
        DictionaryDbHelper.recentCache = null;
    }

    /** The row of the word on a page of the screen, once the page shows it. */
    private static WordItemView row(ListWordActivity_2 screen, int page, String word) throws InterruptedException {
        // A one-element array, because the lambda below cannot assign a local variable; it holds
        // the matching row once one is seen.
        WordItemView[] found = new WordItemView[1];
        AppFlow.await(() -> {
            // Returning false makes AppFlow.await poll again, until the adapter exists and has a
            // fragment at index page.
            if (screen.pagerAdapter == null || screen.pagerAdapter.fragments.size() <= page) return false;
            android.widget.ListView list = screen.pagerAdapter.fragments.get(page).listView;
            // Only rows laid out as ListView children are searched, so a word scrolled out of view
            // is not found and the wait runs out after 10000 ms; a list that is still null ends
            // the loop with no match.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                WordItemView view = (WordItemView) list.getChildAt(i);
                // If several rows show the word, the last one laid out wins.
                if (view.entry.getWord().equals(word)) found[0] = view;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /**
     * Takes the first item, in menu order, whose title contains title, case-sensitively, so "EXAM"
     * matches only a title written in capitals; it calls the popup's click listener directly and
     * fails with an AssertionError when nothing matches.
     */
    private static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().contains(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Opens its own helper, scans every folder with its words and closes the helper again; an id
     * that no folder has gives an empty list.
     */
    private ArrayList<String> wordsIn(int folderId) {
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        ArrayList<String> words = new ArrayList<>();
        for (FolderEntry folder : db.getFoldersWithWords()) {
            if (folder.getId() == folderId) {
                for (WordEntry entry : folder.getWordEntries()) words.add(entry.getWord());
            }
        }
        db.closeDb();
        return words;
    }

    /**
     * The launch steps open the irregular-verb list, tap the note icon, type "rises" and confirm.
     */
    @Test
    public void aWordListShowsItsWordsWithTheShareLearned() throws Exception {
        // The first word also gets a note.
        ImportantWordActivity list = (ImportantWordActivity) AppFlow.launch(new Intent(context, Splash.class), 30000, "ln_irr",
                "ImportantWordActivity:iconNote", "ActivityEdittext:edit_text=rises", "ActivityEdittext:btnOk");
        WordItemView arise = row(list, 0, "arise");
        AppFlow.await(() -> arise.noteText.getText().toString().equals("rises"), 5000);
        assertEquals("arose", arise.qkText.getText().toString());
        assertEquals("arisen", arise.qkptText.getText().toString());
        assertEquals("phát sinh, nảy sinh", arise.meanText.getText().toString());
        // The list holds 30 words, counted over every page of the pager.
        assertEquals(30, list.pagerAdapter.getTotalWordCount());
        // The title ends with the share learned, and it is 0% because this test marks no word as
        // learned.
        AppFlow.await(() -> list.titleView.getText().toString().equals("Irregular verbs - 0%"), 5000);
    }

    @Test
    public void recentWordsListWhatWasOpened() throws Exception {
        // A word opened from a word list is read until the app keeps it among the recent words.
        AppFlow.launch(new Intent(context, Splash.class), 60000, "ln_oxford", "ImportantWordActivity:ln_word_mean");
        // Polls the database for up to 60 s until at least one recent entry is stored.
        AppFlow.await(() -> {
            DictionaryDbHelper db = new DictionaryDbHelper(context);
            boolean kept = !db.getRecentEntries(1).isEmpty();
            db.closeDb();
            return kept;
        }, 60000);
        // A second launch goes through Splash again and taps the recent-words button.
        ListWordActivity_2 recent = (ListWordActivity_2) AppFlow.launch(new Intent(context, Splash.class), 60000, "btnRecent");
        // The screen is cast to ListWordActivity_2 so that row can read it, but the class actually
        // started must be RecentActivity_2.
        assertEquals(RecentActivity_2.class, recent.getClass());
        row(recent, 0, "able");
        assertEquals("Recent words (1)", recent.titleView.getText().toString());
    }

    @Test
    public void yourWordsKeepFavouritesInFolders() throws Exception {
        // Adding a folder needs a VIP user; onlyVipUsersAddFolders shows what a user without VIP
        // gets instead.
        AppSettings.setVipUser(context);
        // Two words of a word list get their star.
        ImportantWordActivity list = (ImportantWordActivity) AppFlow.launch(new Intent(context, Splash.class), 30000, "ln_ielts");
        row(list, 0, "abundant").favoriteButton.performClick();
        row(list, 0, "accommodate").favoriteButton.performClick();
        // Both starred words land in folder 0.
        assertEquals(2, wordsIn(0).size());

        // Your words: a new folder through the folder screen.
        FavoriteActivity_2 words = (FavoriteActivity_2) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "btnYourWord", "btnAddFolder", "FolderActivity:btn_add_folder", "ActivityEdittext:edit_text=Exam",
                "ActivityEdittext:btnOk", "FolderActivity:btnReturn");
        // The new folder makes a third page, at index 2.
        AppFlow.await(() -> words.pagerAdapter != null && words.pagerAdapter.getCount() == 3, 10000);
        assertEquals("Exam (0)", words.pagerAdapter.getPageTitle(2).toString());

        // Both words are ticked and moved into it.
        row(words, 0, "abundant").checkBox.performClick();
        row(words, 0, "accommodate").checkBox.performClick();
        // Ticking a row shows the footer with the delete and move buttons.
        assertEquals(View.VISIBLE, words.findViewById(R.id.ln_footer_delete).getVisibility());
        words.findViewById(R.id.btnMoveTo).performClick();
        pick("EXAM");
        // The move ends when the screen has taken it in (its progress closes and the ticks are cleared).
        AppFlow.await(() -> words.pagerAdapter.getEntryCount(2) == 2 && !words.progressDialog.isShowing(), 10000);
        assertEquals(2, wordsIn(2).size());

        // One moves on to the learning folder from its row's menu.
        row(words, 2, "abundant").favoriteButton.performClick();
        // The favourite button of a row in a user folder opens a menu, and its move item opens a
        // second menu with the folders.
        pick(words.getString(R.string.move_to_folder));
        // The wait lets the second popup show before pick reads the latest popup menu.
        AppFlow.settle(500);
        pick("LEARNING");
        AppFlow.await(() -> words.pagerAdapter.getEntryCount(1) == 1 && !words.progressDialog.isShowing(), 10000);

        // The other is ticked and deleted.
        row(words, 2, "accommodate").checkBox.performClick();
        words.findViewById(R.id.btnDelete).performClick();
        // Deleting asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.await(() -> words.pagerAdapter.getEntryCount(2) == 0, 10000);
        // Final state: abundant is in the learning folder, accommodate is gone, and folders 0 and
        // 2 are empty.
        assertEquals("[abundant]", wordsIn(1).toString());
        assertTrue(wordsIn(2).isEmpty());
        assertTrue(wordsIn(0).isEmpty());
    }

    @Test
    public void anUpdateKeepsTheUsersNamesOfTheDefaultFolders() {
        // A folder renamed under the previous version of the app, which is then updated.
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        // Folder 1 is stored under the name "Verbs".
        db.upsertFolder(db.db, 1, "Verbs", 3, "", "", "");
        // The database is marked as version 7, so the second helper below opens it as a version 7
        // database.
        db.db.setVersion(7);
        db.closeDb();
        db = new DictionaryDbHelper(context);
        // get() throws if folder 1 does not exist after the reopen.
        FolderEntry renamed = db.getAllFolders().stream().filter(f -> f.getId() == 1).findFirst().get();
        db.closeDb();
        assertEquals("Verbs", renamed.getName());
    }

    @Test
    public void onlyVipUsersAddFolders() throws Exception {
        // No VIP user here.
        FolderActivity folders = (FolderActivity) AppFlow.launch(new Intent(context, Splash.class), 30000, "btnYourWord", "btnAddFolder");
        AppFlow.await(() -> folders.adapter != null, 5000);
        folders.addButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.folder_vip_request), shadowOf(ask).getMessage().toString());
        // Tapping add only asks; no screen has started yet.
        assertNull(shadowOf(folders).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.settle(100);
        // Answering yes opens SettingActivity with the upgrade flag and closes the folder screen.
        Intent upgrade = shadowOf(folders).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("upgrade", false));
        assertTrue(folders.isFinishing());
        // The folder list still shows its 2 folders.
        assertEquals(2, folders.adapter.getCount());
    }

    @Test
    public void aPracticeWordBroadcastLandsInTheLearningFolderOnce() throws Exception {
        // A practice entry for "borrow", carried as an extra of the broadcast.
        WordEntryPractice entry = new WordEntryPractice(7, "borrow", "", "mượn", "", false, 4);
        Intent intent = new Intent(context, AddWordReceiver.class).putExtra("entry", entry);
        context.sendBroadcast(intent);
        // The same broadcast is sent twice, yet folder 1 must hold the word only once.
        context.sendBroadcast(intent);
        AppFlow.settle(200);
        assertEquals("[borrow]", wordsIn(1).toString());
    }
}
