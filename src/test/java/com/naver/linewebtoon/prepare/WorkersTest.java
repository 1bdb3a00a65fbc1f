/*
 * Starts the app on SplashActivity against ComicServer with comic.country set to ID and waits for
 * background work to update stores. The three tests cover the title table filled in the database,
 * the reminder and long-time notifications after simulated hours, and a renewed terms check. Later
 * moves time forward so delayed work comes due. scheduled reads WorkManager's unique work, and
 * count reads the title table through an OrmLite helper; both turn failures into AssertionError.
 */
package com.naver.linewebtoon.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.enums.TitleType;
import com.naver.linewebtoon.common.preference.AppPreferences;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode;
import com.naver.linewebtoon.setting.push.model.PushType;
import com.naver.linewebtoon.splash.SplashActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.Later;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Background work: a worker that the app's start enqueues updates its store from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    private ComicServer server;

    @After
    public void stopServer() {
        // Cleared after each test, with the server stopped, so neither carries into the next test.
        System.clearProperty("comic.country");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theSplashsTitleUpdateStoresTheTitlesOfTheContentLanguage() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        // No taps: only the splash's start and the work it enqueues are needed.
        AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 20000);
        // Each getHelper is paired with releaseHelper in finally, so the helper count stays
        // balanced even when the wait fails.
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmLiteOpenHelper.class);
        try {
            // The English titles of catalog.json.
            AppFlow.await(() -> count(helper) == 6, 20000);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Test
    public void hoursLaterTheReaderIsRemindedOfTheWebtoonReadLastThenOfTheApp() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        AppFlow.networkValidated();
        AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 60000, "skip", "btn_login_skip", "WebViewerActivity:back");
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmLiteOpenHelper.class);
        try {
            AppFlow.await(() -> count(helper) == 6, 20000);
            // The reader read Harbor Lights.
            RecentEpisode read = new RecentEpisode();
            // The id comes from the title number, so createOrUpdate replaces any earlier row for
            // title 101 instead of adding one.
            read.setId(RecentEpisode.generateId(101));
            read.setTitleNo(101);
            read.setTitleType(TitleType.WEBTOON.name());
            read.setReadDate(new Date());
            helper.getRecentEpisodeDao().createOrUpdate(read);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        // The start put off the reminder and, from the server's answer, the long-time push.
        AppFlow.await(() -> scheduled("remind_push") && scheduled("longtime"), 20000);
        // The shadow lets the test look up posted notifications by tag and id.
        ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

        // The service info's schedule for English: 72 hours.
        Later.hours(72);
        // A notification that does not show yet is awaited rather than read at once.
        AppFlow.await(() -> notifications.getNotification("reminder", PushType.REMIND.getNotificationId()) != null, 20000);
        Notification reminder = notifications.getNotification("reminder", PushType.REMIND.getNotificationId());
        // The expected text is the reminder string filled with the name of the title read last.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.tidee.ironservice.R.string.noti_remind_content_0, "Harbor Lights"),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Launching the notification's saved intent acts like opening it, and it leads to the
        // episode list.
        Activity list = AppFlow.launch(shadowOf(reminder.contentIntent).getSavedIntent(), 30000);
        assertEquals(EpisodeListActivity.class, list.getClass());
        // Opening the reminder removes its notification.
        assertNull(notifications.getNotification("reminder", PushType.REMIND.getNotificationId()));

        // The long-time push the server gave at Home's start (local-push.json): 120 hours.
        Later.hours(48);
        AppFlow.await(() -> notifications.getNotification("longTime", PushType.LONG_TIME.getNotificationId()) != null, 20000);
        assertEquals("Your comics miss you", notifications.getNotification("longTime", PushType.LONG_TIME.getNotificationId())
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aMembersNextStartTwoDaysAfterTheLastCheckAsksTheServerAgainWhetherTheyAgreedToTheTerms() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        AppFlow.networkValidated();
        AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 60000,
                "skip", "input_id=reader@example.com", "input_password=Comics#2024", "btn_log_in", "WebViewerActivity:back");
        // The member's last check of the terms was two days ago.
        long checked = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        // The time is written straight into the app_preferences file under lastPolicyCheckTime, as
        // if it had been stored two days ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putLong("lastPolicyCheckTime", checked).commit();
        // The app's next start while the member is logged in (a new process: its application's start step).
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "enqueueTermsAgreementWorker");
        // A strictly later time shows that a new check ran and recorded itself.
        AppFlow.await(() -> AppPreferences.getLastPolicyCheckTime() > checked, 20000);
    }

    /**
     * True when any work info exists under that unique name, whatever its state. get() blocks
     * until the list is ready.
     */
    private static boolean scheduled(String work) {
        try {
            return !WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(work).get().isEmpty();
        } catch (Exception e) {
            // A failed lookup is thrown as an assertion failure, so it stops an await instead of
            // counting as false.
            throw new AssertionError(e);
        }
    }

    private static long count(OrmLiteOpenHelper helper) {
        try {
            // The number of rows in the title table; the SQLException it may throw is thrown again
            // as an AssertionError.
            return helper.getTitleDao().countOf();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
