/*
 * Robolectric tests of word lookup: the search box on Home and on the word screen, word details
 * with their tabs, sound, links and history, and the Vietnamese-English screen. Before each test a
 * DictionaryServer is started on its fixed port, and it is stopped after the test, so words the
 * bundled databases lack, and whole runs without those databases, are answered over HTTP. home()
 * launches the app and waits for the database-backed search, next() opens the screen a given
 * screen started last, and loaded() waits for that screen's word detail. Some tests also read or
 * write the unpacked SQLite files directly.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;

import com.ralberex.downloader.me.control.WebviewDetail;
import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.chat.util.CacheFiles;
import app.dialog.ops.SearchItemView;
import app.dialog.ops.WordActionDialog;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.screens.SearchFragment;
import app.dictionary.screens.SearchFragment2;
import app.dictionary.screens.SearchFragmentBase;

/**
 * Searching words, their details and the Vietnamese-English dictionary, from the app's start with
 * its bundled dictionary, and without it through the online dictionary's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        // The port is the same for every test, so the server must be stopped in stopServer before
        // the next test starts it again.
        server = DictionaryServer.start(DictionaryServer.PORT);
        // A new process: no recent words held in memory.
        DictionaryDbHelper.recentCache = null;
        // The device's decoder plays what it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopServer() {
        // Frees the port for the next test.
        server.stop();
    }

    /** Starts the app from its launcher; the first start unpacks the bundled dictionary. */
    private static HomeActivity home() throws Exception {
        // A launch with no steps; it returns the first screen after Splash.
        HomeActivity home = (HomeActivity) AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), Splash.class), 20000);
        // SearchFragment2 appears once the bundled dictionary is usable; without it Home shows
        // SearchFragment, which withoutTheDatabasesWordsAreLookedUpOnline expects. Unpacking may
        // take up to 60 s.
        AppFlow.await(() -> home.searchFragment instanceof SearchFragment2 && home.searchFragment.searchEdit != null, 60000);
        return home;
    }

    /** Opens the screen that the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each started
        // screen can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Starts the intent as a real activity and casts it to the checked type.
        return type.cast(AppFlow.start(intent));
    }

    private static WordDetailActivityNew loaded(WordDetailActivityNew detail) throws InterruptedException {
        // The screen fills wordDetail once its lookup ends.
        AppFlow.await(() -> detail.wordDetail != null, 20000);
        return detail;
    }

    private static int recentCount(Context context) {
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        // At most 5 entries are read, so any count above 5 reads as 5.
        int count = db.getRecentEntries(5).size();
        db.closeDb();
        return count;
    }

    private static List<String> words(List<WordEntrySearch> entries) {
        List<String> words = new ArrayList<>();
        // Keeps the order of the entries.
        entries.forEach(e -> words.add(e.getWord()));
        return words;
    }

    private static List<String> tabNames(WordDetailEntry detail) {
        List<String> names = new ArrayList<>();
        for (TabEntry tab : detail.getTabEntries()) {
            names.add(tab.getName());
        }
        return names;
    }

    @Test
    public void typingListsTheMatchesAndATapOpensTheWord() throws Exception {
        HomeActivity home = home();
        SearchFragmentBase search = home.searchFragment;
        // "ca" gives three English matches from the bundled database, in this order.
        search.searchEdit.setText("ca");
        AppFlow.await(search::isResultsVisible, 5000);
        assertEquals(List.of("car", "cat", "cats"), words(search.adapter.items));
        // A word only the Vietnamese-English database has is listed from it.
        search.searchEdit.setText("meo");
        AppFlow.await(() -> words(search.adapter.items).equals(List.of("mèo")), 5000);
        // The row's type is 1, unlike the type 0 rows passed to onResultClicked in the other
        // tests.
        assertEquals(1, search.adapter.items.get(0).getType());
        // Going back to "ca" must replace the Vietnamese row, not add to it.
        search.searchEdit.setText("ca");
        AppFlow.await(() -> words(search.adapter.items).equals(List.of("car", "cat", "cats")), 5000);

        // Position 1 is "cat".
        search.resultList.performItemClick(null, 1, 1);
        WordDetailActivityNew detail = loaded(next(home, WordDetailActivityNew.class));
        assertEquals("cat", detail.titleText.getText().toString());
        assertEquals("con mèo", detail.wordDetail.getMean());
        // Opening the word stores it as one recent entry.
        AppFlow.await(() -> recentCount(home) == 1, 5000);

        // The word screen has the search too: a word found there opens in place.
        AppFlow.await(() -> detail.searchFragment != null && detail.searchFragment.searchEdit != null, 5000);
        detail.searchButton.performClick();
        SearchFragmentBase inDetail = detail.searchFragment;
        inDetail.searchEdit.setText("dog");
        AppFlow.await(() -> inDetail.isResultsVisible() && words(inDetail.adapter.items).equals(List.of("dog", "dogs")), 5000);
        // Position 0 is "dog".
        inDetail.resultList.performItemClick(null, 0, 0);
        AppFlow.await(() -> "dog".equals(detail.wordDetail.getWord()), 5000);
        // The word loads in the same screen; no new activity is started.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Both words are recent now: an empty box lists them with their meanings, the last first.
        // The recent list the box reads is kept in memory too, a moment after the table.
        AppFlow.await(() -> recentCount(home) == 2 && words(DictionaryDbHelper.getRecentSearches(home)).contains(".dog"), 5000);
        detail.finish();
        search.searchEdit.setText("");
        // Most recent first: dog, then cat.
        AppFlow.await(() -> words(search.adapter.items).equals(List.of(".dog", ".cat")), 5000);
        assertEquals("con mèo", search.adapter.items.get(1).getMean());
    }

    @Test
    public void aSpokenWordIsSearchedAndEnterWithoutAMatchTranslatesOnline() throws Exception {
        HomeActivity home = home();
        SearchFragmentBase search = home.searchFragment;
        // The microphone button starts speech recognition and waits for a result.
        search.speakButton.performClick();
        Intent listen = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("dog"));
        // The recognizer's result is fed back to Home with the single hypothesis "dog".
        shadowOf(home).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppFlow.settle(500);
        assertEquals("dog", search.searchEdit.getText().toString());
        // The spoken word fills the box and opens the word's screen at once.
        assertEquals("dog", shadowOf(home).getNextStartedActivity().getStringExtra("word"));

        search.searchEdit.setText("zebra");
        AppFlow.settle(500);
        // Enter on a word without a match starts the translate screen with the text as "q".
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppFlow.settle(1000);
        Intent translate = shadowOf(home).getNextStartedActivity();
        assertEquals("com.vn.telveno.e.v.TranslateTextActivity", translate.getAction());
        assertEquals("zebra", translate.getStringExtra("q"));
    }

    @Test
    public void aWordsPageShowsOnceLoaded() throws Exception {
        // The steps type "cat" into the search box on Home and tap the result's word.
        WordDetailActivityNew detail = (WordDetailActivityNew) AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), Splash.class), 60000,
                "editSearch=cat", "HomeActivity:txtWord");
        // Page 0 is the meaning page; once it has loaded, its web view shows and its progress bar
        // is gone.
        WebviewDetail meaning = detail.pagerAdapter.pages.get(0);
        assertEquals(View.VISIBLE, meaning.webView.getVisibility());
        assertEquals(View.GONE, meaning.progressBar.getVisibility());
    }

    @Test
    public void aWordShowsItsTabsAndTakesAFavouriteAndANote() throws Exception {
        HomeActivity home = home();
        // Calls the fragment's click handler directly instead of tapping a row.
        home.searchFragment.onResultClicked(new WordEntrySearch("cat", "", "", 0));
        WordDetailActivityNew detail = loaded(next(home, WordDetailActivityNew.class));

        // Stored encoded (marker bytes, pair-swapped, gzip) with all five parts.
        assertEquals(List.of("English–Vietnamese", "Grammar", "English–English", "Technical E–V", "Synonyms", "Pictures", "Note"),
                tabNames(detail.wordDetail));
        assertTrue(detail.wordDetail.getTabEntries().get(0).getContent().contains("con mèo"));
        assertTrue(detail.wordDetail.getTabEntries().get(4).getContent().contains("kitten"));
        WebviewDetail meaning = detail.pagerAdapter.pages.get(0);
        // The meaning page's HTML was loaded into its web view.
        assertTrue(shadowOf(meaning.webView).getLastLoadDataWithBaseURL().data.contains("con mèo"));
        assertEquals("[kæt]", detail.wordDetail.getPro());

        // The favourite button opens a popup of folders; item 0 is picked through its listener.
        detail.favoriteButton.performClick();
        PopupMenu folders = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(folders).getOnMenuItemClickListener().onMenuItemClick(folders.getMenu().getItem(0));
        AppFlow.settle(200);
        assertTrue(detail.dbHelper.isFavorite("cat"));
        // Once saved, the word's folder name shows on the screen.
        assertEquals(View.VISIBLE, detail.folderNameText.getVisibility());

        // The last page is the note.
        detail.viewPager.setCurrentItem(detail.pagerAdapter.getCount() - 1);
        AppFlow.settle(200);
        WordActionDialog note = null;
        // The ViewPager's children are not kept in page order, so each one is scanned for the note
        // view.
        for (int i = 0; i < detail.viewPager.getChildCount(); i++) {
            if (detail.viewPager.getChildAt(i) instanceof WordActionDialog) {
                note = (WordActionDialog) detail.viewPager.getChildAt(i);
            }
        }
        note.editText.setText("my pet");
        // Typing is enough to store the note; no button is pressed.
        assertEquals("my pet", detail.dbHelper.getNote("cat"));

    }

    @Test
    public void theUsVoiceStaysVipAndSoundComesFromTheFilesHostOrSpeech() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Settings: US pronunciation, played when a word opens.
        context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit().putInt("SOUND_REGION", 2).putBoolean("AUTO_SOUND", true).commit();
        // The text-to-speech shadow reports British English as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        HomeActivity home = home();
        home.searchFragment.onResultClicked(new WordEntrySearch("dog", "", "", 0));
        WordDetailActivityNew detail = loaded(next(home, WordDetailActivityNew.class));
        // Only the main sound panel shows; the US panel stays hidden for a user without VIP.
        assertEquals(View.VISIBLE, detail.soundPanel.getVisibility());
        assertEquals(View.GONE, detail.soundPanelUs.getVisibility());

        // The US recording comes from the files host and plays.
        AppFlow.await(() -> app.chat.AppUtils.mediaPlayer != null
                && shadowOf(app.chat.AppUtils.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED, 10000);
        File recording = new File(detail.wordDetail.soundPathUS);
        // The player plays the saved local file.
        assertEquals(DataSource.toDataSource(recording.getPath()), shadowOf(app.chat.AppUtils.mediaPlayer).getDataSource());
        assertEquals("dog_us_.mp3", recording.getName());
        // The saved file's first four bytes, read as US-ASCII, must be "RIFF".
        assertEquals("RIFF", new String(Files.readAllBytes(recording.toPath()), 0, 4, "US-ASCII"));

        // Where no UK recording can be had, the word is spoken.
        shadowOf(detail.ttsUk.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        detail.soundButton.performClick();
        // With no UK recording, tapping sound speaks the word through the UK engine.
        AppFlow.await(() -> "dog".equals(shadowOf(detail.ttsUk.tts).getLastSpokenText()), 10000);
    }

    @Test
    public void redirectsAndLinksOpenOtherWordsAndTheStandInHasTheOnesTheDatabasesLack() throws Exception {
        HomeActivity home = home();
        WordDatabase english = new WordDatabase(home);
        // "cats" is found in the English database with the meaning of cat.
        WordDetailEntry cats = english.getWordDetail("cats");
        english.closeDatabase();
        assertEquals("cats", cats.getWord());
        assertEquals("con mèo", cats.getMean());
        WordDictionaryDb vietnamese = new WordDictionaryDb(home);
        // Looking up "con mèo" in the Vietnamese database returns the entry "mèo".
        WordDetailEntry conMeo = vietnamese.getWordDetail("con mèo", home);
        vietnamese.closeDatabase();
        assertEquals("mèo", conMeo.getWord());

        home.searchFragment.onResultClicked(new WordEntrySearch("cats", "", "", 0));
        WordDetailActivityNew detail = loaded(next(home, WordDetailActivityNew.class));
        assertTrue(detail.wordDetail.getTabEntries().get(0).getContent().contains("con mèo"));

        // A link in a page loads its word in place; the databases lack "tree".
        WebviewDetail page = detail.pagerAdapter.pages.get(0);
        // A link named a_<word> loads that word in the same screen; "tree" has to come from the
        // server.
        page.pageClient.shouldOverrideUrlLoading(page.webView, "file:///android_asset/any/a_tree");
        AppFlow.await(() -> "tree".equals(detail.wordDetail.getWord()), 15000);
        assertEquals("cây", detail.wordDetail.getMean());
        assertEquals("tree", detail.titleText.getText().toString());

        // A word opened again by a link keeps its place in the history; Back shows the word before.
        WebviewDetail treePage = detail.pagerAdapter.pages.get(0);
        treePage.pageClient.shouldOverrideUrlLoading(treePage.webView, "file:///android_asset/any/a_cats");
        AppFlow.await(() -> "cats".equals(detail.wordDetail.getWord()), 15000);
        // The word screen visited cats, tree and cats again, yet the history holds only 2 entries,
        // because cats keeps its place.
        assertEquals(2, detail.wordHistory.size());
        // Back goes from cats to tree.
        detail.onBackPressed();
        AppFlow.await(() -> "tree".equals(detail.wordDetail.getWord()), 15000);
    }

    @Test
    public void wordsWithoutAMeaningInTheDatabasesStillOpen() throws Exception {
        HomeActivity home = home();
        // Opens the unpacked Vietnamese-English file and adds a row with a word, its unaccented
        // form and an HTML body, but no meaning.
        SQLiteDatabase va = SQLiteDatabase.openDatabase(CacheFiles.findFile(home, "database", "va_all_v3.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        va.execSQL("insert into word_tbl (word, word_ko_dau, va) values (?, ?, ?)", new Object[]{"sủa", "sua", "<p>bark</p>".getBytes("UTF-8")});
        va.close();
        SQLiteDatabase av = SQLiteDatabase.openDatabase(CacheFiles.findFile(home, "database", "av_all_v3.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The same for the English file: a word and its body only.
        av.execSQL("insert into av (word, av) values (?, ?)", new Object[]{"bark", "<p>sủa</p>".getBytes("UTF-8")});
        av.close();
        WordDictionaryDb vietnamese = new WordDictionaryDb(home);
        WordDetailEntry sua = vietnamese.getWordDetail("sủa", home);
        vietnamese.closeDatabase();
        // The lookup still builds a first tab from the body.
        assertTrue(sua.getTabEntries().get(0).getContent().contains("bark"));
        WordDatabase english = new WordDatabase(home);
        WordDetailEntry bark = english.getWordDetail("bark");
        english.closeDatabase();
        assertTrue(bark.getTabEntries().get(0).getContent().contains("sủa"));
    }

    @Test
    public void aVietnameseWordIsFoundAndOpensWithItsTabs() throws Exception {
        HomeActivity home = home();
        // With its database unpacked, the Vietnamese-English button opens VietAnhActivityNew.
        home.findViewById(R.id.btnVietAnh).performClick();
        VietAnhActivityNew vietAnh = next(home, VietAnhActivityNew.class);
        // The phone's storage is mounted: no error over the screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        vietAnh.searchEditText.setText("meo");
        AppFlow.await(() -> vietAnh.adapter != null && words(vietAnh.adapter.entries).equals(List.of("mèo")), 5000);

        vietAnh.listView.performItemClick(null, 0, 0);
        WordDetailActivityNew detail = loaded(next(vietAnh, WordDetailActivityNew.class));
        // Stored pair-swapped and gzipped; the English words become links.
        assertEquals(List.of("Vietnamese–English", "Technical V–E", "Note"), tabNames(detail.wordDetail));
        assertTrue(detail.wordDetail.getTabEntries().get(0).getContent().contains("href=\"a_cat\""));
        // Vietnamese words have no sound panel.
        assertEquals(View.GONE, detail.soundPanel.getVisibility());

        // Back on the list, an empty box lists the word among the recent ones.
        AppFlow.await(() -> recentCount(home) == 1 && words(DictionaryDbHelper.getRecentSearches(home)).contains("..mèo"), 5000);
        detail.finish();
        vietAnh.searchEditText.setText("");
        AppFlow.await(() -> vietAnh.adapter.getCount() > 0 && vietAnh.adapter.entries.get(0).getWord().equals("..mèo"), 5000);
        // A recent row's delete button takes it off the list and the history.
        ((SearchItemView) vietAnh.adapter.getView(0, null, vietAnh.listView)).deleteButton.performClick();
        assertEquals(0, vietAnh.adapter.getCount());
        assertEquals(0, recentCount(home));
        vietAnh.finish();

        // Without the Vietnamese-English database a word is looked up online.
        CacheFiles.deleteCacheFile(home, "database", "va_all_v3.db");
        home.findViewById(R.id.btnVietAnh).performClick();
        VietAnhActivity online = next(home, VietAnhActivity.class);
        // openWord is called directly; the server answers "cay" with the meaning "tree" and a link
        // to a_tree.
        online.openWord("cay");
        WordDetailActivityNew tree = loaded(next(online, WordDetailActivityNew.class));
        assertEquals("tree", tree.wordDetail.getMean());
        assertTrue(tree.wordDetail.getTabEntries().get(0).getContent().contains("href=\"a_tree\""));
    }

    @Test
    public void withoutTheDatabasesWordsAreLookedUpOnline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An earlier run unpacked the data, which is gone now: no extraction on this start.
        context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit().putInt("NUM_EXTRACT_TIME", 1).commit();
        HomeActivity home = (HomeActivity) AppFlow.launch(new Intent(context, Splash.class), 20000);
        // A dialog shows on start; the test confirms it with the positive button.
        AppFlow.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The word list is read off the main thread and then handed to the list.
        AppFlow.await(() -> home.searchFragment instanceof SearchFragment && home.searchFragment.searchEdit != null
                && home.searchFragment.adapter != null, 5000);

        SearchFragmentBase search = home.searchFragment;
        search.searchEdit.setText("comp");
        AppFlow.await(search::isResultsVisible, 5000);
        AppFlow.settle(500);
        // Enter after "comp" opens "computer", with its meaning taken from the server.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppFlow.settle(1000);
        WordDetailActivityNew detail = loaded(next(home, WordDetailActivityNew.class));
        assertEquals("computer", detail.wordDetail.getWord());
        assertEquals("máy tính", detail.wordDetail.getMean());

        // A word the online dictionary lacks too.
        detail.loadNewWord("zebra", true, false);
        AppFlow.await(() -> "zebra".equals(detail.wordDetail.getWord()), 15000);
        // The first tab then holds only the app's word_not_found text.
        assertEquals(context.getString(R.string.word_not_found), detail.wordDetail.getTabEntries().get(0).getContent());
    }

    @Test
    public void aDatabaseFileUnderItsSizeIsIgnored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(CacheFiles.getDataFolder(context), "database");
        folder.mkdirs();
        File file = new File(folder, "av_all_v3.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A one-row table with the av schema, far smaller than the bundled file.
        db.execSQL("create table av (word text primary key, av blob, mean text, pro text)");
        db.execSQL("insert into av values ('apple', '<div>quả táo</div>', 'quả táo', '')");
        db.close();
        // A valid table with a row in it still counts as no database while the file is small.
        assertFalse(WordDatabase.hasEntries(context));

        try (RandomAccessFile padded = new RandomAccessFile(file, "rw")) {
            // Only the file length changes; the rows stay the same, yet hasEntries now returns
            // true, so the check depends on the file's size.
            padded.setLength(63021056);
        }
        assertTrue(WordDatabase.hasEntries(context));
    }
}
