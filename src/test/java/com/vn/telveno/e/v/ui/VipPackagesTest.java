/*
 * Checks Home's VIP package screens against DictionaryServer, whose vip field grants the account
 * that the "signin.account" property signs in with. open() starts PackageListActivity for a list
 * id and waits until it has an adapter or is finishing. titles() and progress() read its packages
 * and a row's percent label. The tests cover an owned package whose lessons and words download
 * into LibDatabase, an unbought package that opens nothing, and the list's 30-day cache stamped in
 * the "MY_REF_LONG" preferences.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.elvetra.libs.entry.EntryProLesson;
import com.ralberex.downloader.me.entry.PackageEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.chat.util.CacheFiles;
import app.chat2.LibDatabase;

/** Home's VIP vocabulary packages: the list, a package's lessons and a lesson's words. */
@RunWith(RobolectricTestRunner.class)
public class VipPackagesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set to null mid-test when the cache test stops the server, which is why stopServer checks
     * it.
     */
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        server = DictionaryServer.start(DictionaryServer.PORT);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // The sign-in property is cleared so that a later test does not start signed in.
        System.clearProperty("signin.account");
    }

    private PackageListActivity open(String listId) throws Exception {
        PackageListActivity list = (PackageListActivity) AppFlow.start(new Intent(context, PackageListActivity.class)
                .putExtra("package_list_id", listId));
        // A list that fails to load finishes instead of building an adapter, so either outcome
        // ends the wait.
        AppFlow.await(() -> list.adapter != null || list.isFinishing(), 20000);
        return list;
    }

    private static List<String> titles(PackageListActivity list) {
        List<String> titles = new ArrayList<>();
        for (PackageEntry entry : list.packages) {
            titles.add(entry.getTitle());
        }
        return titles;
    }

    /** The text of the row's progress, or its upgrade label. */
    private static String progress(PackageListActivity list, int index) {
        // The row is built fresh from the adapter rather than read from the ListView, so any index
        // works whether or not it is laid out.
        View row = list.adapter.getView(index, null, list.listView);
        return ((TextView) row.findViewById(R.id.txtPercent)).getText().toString();
    }

    @Test
    public void anOwnedPackageDownloadsAndShowsItsLessonsAndWords() throws Exception {
        // The vendor's VIP check knows the account as VIP once the test grants it; restoring VIP opens every package.
        server.vip.grant("learner@example.com", "vip_user");
        System.setProperty("signin.account", "learner@example.com");
        // The script buys through settings, restores the purchase, confirms twice, goes back, then
        // opens the package list, "TOEIC vocabulary" and its "Lesson 2".
        PackageDetailActivity_2 lesson = (PackageDetailActivity_2) AppFlow.launch(new Intent(context, Splash.class), 90000,
                "frSearchFloat", "btnSetting", "SettingActivity:btn_buy", "txtRestore", "button1", "wait", "button1", "back",
                "HomeActivity:btnVipPackage", "PackageListActivity:@TOEIC vocabulary", "LessonListActivity:@Lesson 2");
        // Lesson 2 is expected to have one folder, whose words load after the screen opens.
        AppFlow.await(() -> lesson.folders.size() == 1 && !lesson.folders.get(0).getWordEntries().isEmpty(), 10000);
        List<String> words = new ArrayList<>();
        for (WordEntry entry : lesson.folders.get(0).getWordEntries()) {
            words.add(entry.getWord() + " " + entry.getMean());
        }
        assertEquals(List.of("contract hợp đồng", "salary tiền lương", "budget ngân sách"), words);

        // The lessons' progress is kept in the learning database, under the package's code.
        LibDatabase progress = new LibDatabase(context);
        List<String> lessons = new ArrayList<>();
        // Lessons are read under the code that PackageListActivity derives from "toeic", and both
        // lessons are expected there with word counts of 4 and 3.
        for (EntryProLesson saved : progress.getAllLessons(false, PackageListActivity.getPackageCode("toeic"))) {
            lessons.add(saved.getName() + ": " + saved.getTotal_word());
        }
        progress.closeDatabase();
        assertEquals(List.of("Lesson 1: 4", "Lesson 2: 3"), lessons);
    }

    @Test
    public void aPackageNotBoughtOffersTheUpgradeAndOpensNothing() throws Exception {
        PackageListActivity list = open("vip_v2");
        assertEquals(List.of("All packages", "TOEIC vocabulary", "IELTS vocabulary", "Oxford 3000"), titles(list));
        // Row 2, IELTS, shows the upgrade label in place of a progress figure.
        assertEquals(context.getString(R.string.upgrade_btn), progress(list, 2));

        assertTrue(AppFlow.tap(list, "@IELTS vocabulary"));
        AppFlow.settle(2000);
        // The store finds no product here, so nothing is bought, opened or downloaded.
        assertNull(shadowOf(list).getNextStartedActivity());
        // No saved value under "ielts" and no vip/ielts database file mean nothing was unlocked or
        // downloaded.
        assertFalse(app.util.AppUtils.hasSavedValue(context, "ielts"));
        assertNull(CacheFiles.findFile(context, "vip/ielts", "sqlite.db"));
    }

    @Test
    public void theListComesFromItsCacheForThirtyDays() throws Exception {
        // The first open fetches the list from the server and caches the answer.
        assertEquals(List.of("All packages for kids", "Grade 1", "Grade 2"), titles(open("vip_kid")));
        server.stop();
        // Nulling the field keeps @After from stopping the server a second time.
        server = null;

        // Without the server, the list kept from the first answer is shown.
        PackageListActivity cached = open("vip_kid");
        assertEquals(List.of("All packages for kids", "Grade 1", "Grade 2"), titles(cached));

        // Once it is older than 30 days, the list is asked for again and kept anew.
        server = DictionaryServer.start(DictionaryServer.PORT);
        SharedPreferences cache = context.getSharedPreferences("MY_REF_LONG", Context.MODE_PRIVATE);
        // The stamp is moved 31 days back, 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms, past the
        // 30-day limit; the 31L keeps the product in long arithmetic.
        cache.edit().putLong("vip_kid_json_cookie_time", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
        long asked = System.currentTimeMillis();
        assertEquals(List.of("All packages for kids", "Grade 1", "Grade 2"), titles(open("vip_kid")));
        // A fresh fetch rewrites the stamp with the current time, so it is at least the moment
        // recorded just before.
        assertTrue(cache.getLong("vip_kid_json_cookie_time", 0) >= asked);
    }
}
