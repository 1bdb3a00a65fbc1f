/*
 * Sends intents shaped like Firebase messaging events to LineWebtoonFirebaseMessagingService,
 * built directly with Robolectric. Each test checks what the service posts to the
 * NotificationManager or keeps in the PushHistory table. The first test follows a notification's
 * content intent through AppFlow to the title's episode list. The others send a removal after a
 * normal message and fire delete intents to check which history rows go.
 */
package com.naver.linewebtoon.setting.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.naver.linewebtoon.common.db.room.AppDatabase;
import com.naver.linewebtoon.common.push.LineWebtoonFirebaseMessagingService;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.episode.list.EpisodeListBaseActivity;
import com.naver.linewebtoon.setting.push.model.PushLog;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages: a message the messaging service hears posts a notification whose tap opens its title. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ComicServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aPushedUpdatePostsANotificationThatOpensItsTitle() throws Exception {
        // Only this test starts the server, for the episode list it opens; the others read only
        // notifications and the database.
        server = ComicServer.start(ComicServer.PORT);
        Context context = RuntimeEnvironment.getApplication();
        // As the messaging library hands a message on to the app's service.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("pushType", "UPDATE").putExtra("titleNo", "103").putExtra("webtoonType", "WEBTOON")
                .putExtra("title", "The Quiet Orchard").putExtra("content", "Episode 3 is up")
                .putExtra("action", "{\"messageId\":\"m-103-3\",\"type\":\"NORMAL\"}");
        // create() then startCommand(0, 1) passes the message intent through onStartCommand, as
        // the platform would.
        Robolectric.buildService(LineWebtoonFirebaseMessagingService.class, message).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected; Robolectric resets the manager's list between
        // tests.
        assertEquals(1, posted.size());
        assertEquals("Episode 3 is up", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved in the PendingIntent is launched as a tap on the notification would
        // launch it.
        Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        Activity screen = AppFlow.launch(opened, 30000);
        assertEquals(EpisodeListActivity.class, screen.getClass());
        // The push log carries the messageId from the action JSON, m-103-3.
        PushLog log = screen.getIntent().getParcelableExtra(EpisodeListBaseActivity.EXTRA_PUSH_LOG);
        assertEquals("m-103-3", log.getId());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        AppFlow.await(() -> list.findViewById(R.id.title) != null, 10000);
        assertEquals("The Quiet Orchard", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aRemovalTakesThePostedNotificationDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same messageId e-1 goes first as NORMAL, then as REMOVAL; the second must take down
        // the first one's notification, leaving zero.
        for (String type : new String[] {"NORMAL", "REMOVAL"}) {
            Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("pushType", "EVENT")
                    .putExtra("content", "A new event").putExtra("action", "{\"messageId\":\"e-1\",\"type\":\"" + type + "\"}");
            Robolectric.buildService(LineWebtoonFirebaseMessagingService.class, message).create().startCommand(0, 1);
        }
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void aDismissedNotificationIsDroppedFromThePushHistory() throws Exception {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("pushType", "EVENT")
                .putExtra("content", "A new event").putExtra("action", "{\"messageId\":\"e-2\",\"type\":\"NORMAL\"}");
        Robolectric.buildService(LineWebtoonFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals(1, historyOf("e-2"));
        // The user swipes the notification away.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).deleteIntent.send();
        // The delete intent's work is delivered through the main looper, so it is idled before the
        // history is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, historyOf("e-2"));
    }

    @Test
    public void aDismissedNotificationDropsOnlyItsOwnRowWhileAnotherIsShown() throws Exception {
        for (String id : new String[] {"e-3", "e-4"}) {
            Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("pushType", "EVENT")
                    .putExtra("content", "Event " + id).putExtra("action", "{\"messageId\":\"" + id + "\",\"type\":\"NORMAL\"}");
            Robolectric.buildService(LineWebtoonFirebaseMessagingService.class, message).create().startCommand(0, 1);
        }
        // Picked by text rather than by position, so the test does not depend on the order of the
        // manager's list.
        for (Notification shown : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("Event e-4".equals(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                shown.deleteIntent.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // e-3 keeps its row while e-4 loses its own, so the drop is by messageId, not a clear of
        // the table.
        assertEquals(1, historyOf("e-3"));
        assertEquals(0, historyOf("e-4"));
    }

    private static int historyOf(String messageId) {
        // try-with-resources closes the cursor after its row count is read.
        try (Cursor rows = AppDatabase.Companion.getInstance().query("SELECT id FROM PushHistory WHERE id = ?", new Object[] {messageId})) {
            return rows.getCount();
        }
    }
}
