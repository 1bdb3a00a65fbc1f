/*
 * Drives the dictionary app under Robolectric against a local dictionary server that is started
 * before each test and stopped after it. It covers three paths. The first signs in from the
 * your-words menu, empties the seeded folder and favorite rows, and checks that the menu's Backup
 * brings them back. The second fills the favorites with 1001 words and checks that the backup JSON
 * holds 1000 entries. The third sends a translation that fails and waits for its error text in the
 * Firebase database. The sign-in account comes from the signin.account system property, which the
 * teardown clears.
 */
package com.elvetra.libs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvetra.libs.entry_account.UserData;
import com.google.firebase.database.FirebaseDatabase;
import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.ralberex.downloader.me.entry_account.BackupData;
import com.ralberex.downloader.me.entry_account.DicBackupController;
import com.tidee.ironservice.AppFlow;
import com.vn.telveno.e.v.ui.FavoriteActivity_2;
import com.vn.telveno.e.v.ui.Splash;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import app.dictionary.db.DictionaryDbHelper;

/** Signing in from your words, backing up and restoring them, and the error log's upload. */
@RunWith(RobolectricTestRunner.class)
public class AccountBackupTest {
    /**
     * Robolectric's application context, used both for the database helpers and for every launched
     * intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server on the fixed port, and the teardown stops it so that the
        // next test can start on the same port.
        server = DictionaryServer.start(DictionaryServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
        // The sign-in flow reads this property, so clearing it keeps a later test from signing in
        // unless it sets the account itself.
        System.clearProperty("signin.account");
    }

    @Test
    public void twoFoldersBackedUpAfterSignInComeBackAfterBeingCleared() throws Exception {
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        // The last argument of insertFavorite is the folder id, so the rows read back later should
        // give "cat in 1" and "rice in 2".
        db.upsertFolder(db.db, 1, "Animals", 0, "", "", "");
        db.upsertFolder(db.db, 2, "Food", 0, "", "", "");
        db.insertFavorite("cat", "con mèo", "/kæt/", 0, 1);
        db.insertFavorite("rice", "gạo", "/raɪs/", 0, 2);
        // The helper is closed before the app opens the same database through its own screens.
        db.closeDb();

        // Your words' menu: log in with Google, which restores (nothing yet) and backs up.
        System.setProperty("signin.account", "learner@example.com");
        // The backup made during this sign-in is what the later Backup restores, so it must run
        // after the seeding and before the rows are deleted.
        AppFlow.launch(new Intent(context, Splash.class), 60000, "btnYourWord", "FavoriteActivity_2:btnMenu",
                "@Log in to back up", "SignInActivity:btn_google_login", "FavoriteActivity_2:wait");
        assertTrue(UserData.isLogin(context));
        assertEquals("Lan Nguyen", UserData.getUserData(context).fullname);
        // The account's avatar from the camera: the camera app gets a link it may write to.
        Activity account = AppFlow.start(new Intent(context, AccountActivity.class));
        assertTrue(AppFlow.tap(account, "img_user"));
        // The take-picture button is polled for up to 5000 ms before it is tapped, and the camera
        // intent's output extra must use the content scheme.
        AppFlow.await(() -> AppFlow.tap(account, "btn_take_picture"), 5000);
        Uri photo = shadowOf(account).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());

        db = new DictionaryDbHelper(context);
        // The seeded rows are removed straight from the tables, so only a restore from the server
        // can bring them back.
        db.db.delete("folder_tbl", "id in (1, 2)", null);
        db.removeFavorite("cat");
        db.removeFavorite("rice");
        db.closeDb();

        // Once the words are shown, the menu's Backup restores them.
        AppFlow.launch(new Intent(context, FavoriteActivity_2.class), 60000, "wait", "btnMenu", "@Backup", "wait");
        db = new DictionaryDbHelper(context);
        // A TreeSet keeps the failure message sorted, so the printed contents read the same way on
        // each run.
        Set<String> restored = new TreeSet<>();
        for (FolderEntry folder : db.getAllFolders()) {
            restored.add(folder.getName());
        }
        for (WordEntry word : db.getAllFavorites()) {
            restored.add(word.getWord() + " in " + word.getFolder_id());
        }
        db.closeDb();
        // containsAll is used rather than equality, so extra rows that the app creates on its own
        // do not fail the test.
        assertTrue(restored.toString(), restored.containsAll(Set.of("Animals", "Food", "cat in 1", "rice in 2")));
    }

    @Test
    public void aBackupWithoutPremiumKeepsTheFirstThousandWords() {
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        // All 1001 inserts run in one transaction, so the seeding is a single commit.
        db.db.beginTransaction();
        for (int i = 0; i < 1001; i++) {
            db.insertFavorite("word" + i, "", "", 0, 0);
        }
        db.db.setTransactionSuccessful();
        db.db.endTransaction();
        db.closeDb();
        // With no premium set, the backup is capped: 1001 words go in and 1000 entries come out.
        // Only the count is checked, not which words remain.
        String backup = new DicBackupController(context).getJsonBackup();
        assertEquals(1000, BackupData.makeBackupData(backup).getEntriesCount());
    }

    @Test
    public void aTranslationThatFailsEverywhereLogsItsErrorToTheDatabase() throws Exception {
        // This text fails on every translation path, and the error written to Firebase is a fixed
        // prefix followed by the whole text.
        String text = "zzyzx qwvb plorf grundle vomp snerk twib kravd yulp frenk glob";
        AppFlow.launch(new Intent(context, Splash.class), 60000, "btnTranslateText", "ActivityNeverAsk:back",
                "TranslateTextActivity:editInputTranslate=" + text, "btnTranslateEV");
        // The error is written asynchronously, so the test polls for up to 20 seconds. If the
        // value never arrives, the assertion after the poll prints the stored contents.
        AppFlow.await(() -> FirebaseDatabase.getInstance().stored().values().contains("AC fail too long: " + text), 20000);
        assertTrue(FirebaseDatabase.getInstance().stored().toString(),
                FirebaseDatabase.getInstance().stored().values().contains("AC fail too long: " + text));
    }
}
