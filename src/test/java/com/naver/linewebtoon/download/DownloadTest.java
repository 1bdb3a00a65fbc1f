/*
 * These tests drive the download screens end to end in Robolectric against a ComicServer started
 * on a fixed port before each test and stopped after it. A test picks episodes in
 * DownloaderActivity or SubscribedDownloadActivity, or calls its view model directly. It accepts
 * consent dialogs through `confirm`, then checks the download rows for the title through `stored`.
 * Some tests stop the server midway and set the field to null, so the teardown skips a second
 * stop. Another seeds OrmLite rows directly and lets MainActivity act on them.
 */
package com.naver.linewebtoon.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.naver.linewebtoon.ComicStandIn;
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper;
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper;
import com.naver.linewebtoon.download.model.DownloadEpisode;
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity;
import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Downloads: free episodes downloaded and read offline, a paid episode refused, an expired download deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set for every test by `startServer`; a test that stops the server itself sets it to null so
     * `stopServer` does not stop it again.
     */
    private ComicServer server;

    @Before
    public void startServer() throws Exception {
        // The server must be listening before the logIn call and before any activity starts,
        // because both tests and screens reach it on this port.
        server = ComicServer.start(ComicServer.PORT);
        ComicStandIn.logIn("local-session-reader", "reader01", "Reader", "reader@example.com");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the download picker for one title; the title number travels as the "titleNo" extra,
     * and AppFlow.start returns the started activity.
     */
    private static Activity downloader(int titleNo) throws Exception {
        return AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), DownloaderActivity.class).putExtra("titleNo", titleNo));
    }

    /**
     * Reads every download row stored for language "EN" and keeps those of the given title. The
     * `finally` releases the helper on every path, so each call leaves the ORMLite helper's
     * reference count as it found it, even when the query throws.
     */
    private List<DownloadEpisode> stored(int titleNo) {
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class);
        try {
            // `blockingGet` waits on the calling thread for the Rx result, so the list is complete
            // when it returns.
            return DatabaseDualRWHelper.DualRWDownloadEpisodeDao.findByLanguage(helper, "EN").blockingGet().stream()
                    .filter(e -> e.getTitleNo() == titleNo).toList();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** Taps the positive button of the dialog showing now, if its message is the given one; true if it did. */
    private static boolean confirm(String message) {
        // Checks the exact message text, so a dialog with any other message is left untouched and
        // the method returns false.
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof AlertDialog && latest.isShowing()
                && message.equals(((TextView) latest.findViewById(android.R.id.message)).getText().toString())) {
            ((AlertDialog) latest).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return true;
        }
        return false;
    }

    @Test
    public void twoFreeEpisodesAreDownloadedAndOneIsReadWithoutTheServer() throws Exception {
        Activity downloader = downloader(101);
        RecyclerView list = downloader.findViewById(R.id.recycler_view);
        // The wait ends only when at least two rows exist and the second row's title text is
        // filled in, so the clicks below land on bound rows.
        AppFlow.await(() -> list.getChildCount() >= 2 && list.getChildAt(1).<TextView>findViewById(R.id.episode_title).getText().length() > 0, 20000);
        // The reader looks the list over first.
        AppFlow.settle(3000);
        // The newest episodes come first: "The Keeper" (4) and "Low Tide" (3).
        list.getChildAt(0).performClick();
        // Tapping the first two rows selects both episodes before the download button is pressed.
        list.getChildAt(1).performClick();
        AppFlow.settle(300);
        downloader.findViewById(R.id.download_button).performClick();
        // On mobile data the reader agrees to go on.
        AppFlow.await(() -> {
            // The return value is ignored: if no consent dialog is showing, nothing is tapped and
            // the loop only checks storage.
            confirm(context.getString(R.string.download_alert_data_network));
            // Only episodes 3 and above are counted, so any other stored episodes of title 101
            // cannot satisfy or spoil the check.
            return stored(101).stream().filter(e -> e.getEpisodeNo() >= 3).count() == 2;
        }, 30000);
        assertEquals(List.of(3, 4), stored(101).stream().map(DownloadEpisode::getEpisodeNo).filter(no -> no >= 3).sorted().toList());

        server.stop();
        // Cleared so `stopServer` skips the server this test already stopped.
        server = null;
        // With the server gone, "localMode" is true so the viewer reads episode 3 from the
        // download just stored; the wait below passes once the first image view holds a drawable.
        Activity viewer = AppFlow.start(WebtoonViewerActivity.launcher.createIntent(context, 101, 3, false).putExtra("localMode", true));
        AppFlow.await(() -> {
            RecyclerView images = viewer.findViewById(R.id.viewer);
            return images != null && images.getChildCount() > 0 && images.getChildAt(0).findViewById(R.id.viewer_image) != null
                    && ((ImageView) images.getChildAt(0).findViewById(R.id.viewer_image)).getDrawable() != null;
        }, 20000);
    }

    @Test
    public void aRunningDownloadIsCancelledFromItsNotification() throws Exception {
        Activity downloader = downloader(101);
        RecyclerView list = downloader.findViewById(R.id.recycler_view);
        AppFlow.await(() -> list.getChildCount() >= 2 && list.getChildAt(1).<TextView>findViewById(R.id.episode_title).getText().length() > 0, 20000);
        AppFlow.settle(3000);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        AppFlow.settle(300);
        downloader.findViewById(R.id.download_button).performClick();
        // On mobile data a first download of the title waits for the reader's consent.
        AppFlow.await(() -> confirm(context.getString(R.string.download_alert_data_network)), 10000);
        // The title's notification offers Cancel once the download starts; the user taps it before the pictures come.
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Deadline for the loop below, 20 seconds from now; the assertion in the loop fails the
        // test once it passes.
        long end = System.currentTimeMillis() + 20000;
        Notification running;
        // The notification's id is the title number plus a fixed offset, matching the one read
        // again below. The loop runs one main-looper task at a time and stops as soon as the
        // notification has actions, so Cancel is tapped before later tasks can let the download
        // finish.
        while ((running = shadowOf(notifications).getNotification(101 + 1929)) == null || running.actions == null) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        // Fires the first action's PendingIntent, the Cancel action described above.
        running.actions[0].actionIntent.send();
        AppFlow.settle(5000);
        assertTrue(stored(101).isEmpty());
        // After cancelling, the same notification id is expected to show the failure text instead.
        assertEquals(context.getString(R.string.download_notification_fail),
                shadowOf(shadowOf(notifications).getNotification(101 + 1929)).getContentText().toString());
    }

    @Test
    public void theLatestEpisodesOfSubscribedTitlesAreDownloaded() throws Exception {
        // The reader subscribes to "Harbor Lights" (101) and "The Quiet Orchard" (103).
        Activity subscribed = AppFlow.start(new Intent(context, SubscribedDownloadActivity.class));
        RecyclerView list = subscribed.findViewById(R.id.recycler_view);
        AppFlow.await(() -> list.getChildCount() == 2, 20000);
        subscribed.findViewById(R.id.download_all_button).performClick();
        // The reader agrees to the age warning of "The Quiet Orchard", and to mobile data.
        AppFlow.await(() -> {
            // Any showing AlertDialog gets its positive button tapped. The age warning and the
            // mobile-data consent may come in either order, and each poll answers whichever is on
            // top.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return stored(101).size() == 1 && stored(103).size() == 1;
        }, 30000);
        // One episode per title is expected: episode 4 for title 101 and episode 3 for title 103,
        // the newest of each.
        assertEquals(List.of(4, 3), List.of(stored(101).get(0).getEpisodeNo(), stored(103).get(0).getEpisodeNo()));
    }

    @Test
    public void aPaidEpisodeIsRefused() throws Exception {
        Activity downloader = downloader(102);
        RecyclerView list = downloader.findViewById(R.id.recycler_view);
        AppFlow.await(() -> list.getChildCount() > 0, 20000);
        // The list offers only the free episodes; asked for the paid one (7), the server refuses it.
        new ViewModelProvider((DownloaderActivity) downloader).get(DownloadItemListViewModel.class)
                .requestDownloadReady(Collections.singletonList(7));
        AppFlow.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && context.getString(R.string.unknown_error).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()), 20000);
        // Gives any late write time to happen before checking that nothing of title 102 was
        // stored.
        AppFlow.settle(1000);
        assertTrue(stored(102).isEmpty());
    }

    @Test
    public void anExpiredDownloadIsDeleted() throws Exception {
        // Two rows of title 105 are seeded, one downloaded 9 days ago and one 2 days ago, and the
        // helper is released before MainActivity opens the database.
        OrmLiteOpenHelper helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper.class);
        DownloadEpisode old = new DownloadEpisode(105, 1);
        old.setContentLanguage("EN");
        old.setDownloadDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(9)));
        DatabaseDualRWHelper.DownloadEpisodeDao.save(helper, old);
        DownloadEpisode recent = new DownloadEpisode(105, 2);
        recent.setContentLanguage("EN");
        recent.setDownloadDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));
        DatabaseDualRWHelper.DownloadEpisodeDao.save(helper, recent);
        OpenHelperManager.releaseHelper();

        AppFlow.start(new Intent(context, MainActivity.class));
        // The wait ends when episode 1, the 9-day-old row, reaches file status 2. The next line
        // requires episode 2, the 2-day-old row, to keep status 0.
        AppFlow.await(() -> stored(105).stream().anyMatch(e -> e.getEpisodeNo() == 1 && e.getFileStatus() == 2), 20000);
        assertEquals(0, stored(105).stream().filter(e -> e.getEpisodeNo() == 2).findFirst().orElseThrow().getFileStatus());
    }
}
