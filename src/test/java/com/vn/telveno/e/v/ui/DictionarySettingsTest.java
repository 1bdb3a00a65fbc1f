/*
 * Drives the app from Splash into its settings and checks what each choice changes: the tabs a
 * word's details show, the dark theme, VIP buying and restoring against the stub DictionaryServer,
 * and the reminder alarm built from a favourite. Each test starts the server on its fixed port
 * first and stops it afterwards, and the teardown also clears the signin.account system property,
 * so a sign-in set by one test never reaches the next. Results are read back through activity
 * fields, AppSettings, the word databases and Robolectric shadows.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralberex.downloader.me.entry.TabEntry;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.chat.net.AppSettings;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;

/** Home's settings, buying and restoring VIP, and the word reminders they schedule. */
@RunWith(RobolectricTestRunner.class)
public class DictionarySettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        // Bound to the fixed DictionaryServer.PORT, so stopServer must run after every test or the
        // next start would find the port taken.
        server = DictionaryServer.start(DictionaryServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("signin.account");
    }

    @Test
    public void aTabTurnedOffInTheSettingsLeavesTheWordsDetails() throws Exception {
        // The names after the 60 s limit are handed to AppFlow in order from Splash: btnSetting,
        // then the tab checklist on SettingActivity, then "@Pictures" and "button1". The screen
        // reached at the end is returned, hence the cast.
        SettingActivity settings = (SettingActivity) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "btnSetting", "SettingActivity:btnTabCheck", "@Pictures", "button1");
        // The summary lists the tabs still on. The exact text, order and separators included, must
        // match.
        assertEquals("Field, Synonyms, Grammar", settings.tabCheckListView.getText().toString());

        // Reading cat's tabs from the database shows the setting reached stored data and not only
        // the view. It is closed before asserting, so a failing assertion does not leave it open.
        WordDatabase words = new WordDatabase(settings);
        List<String> names = new ArrayList<>();
        for (TabEntry tab : words.getWordDetail("cat").getTabEntries()) {
            names.add(tab.getName());
        }
        words.closeDatabase();
        // tab_aa must be gone while tab_cnav remains, so the choice removed one tab rather than
        // emptying the list.
        assertFalse(names.contains(context.getString(R.string.tab_aa)));
        assertTrue(names.contains(context.getString(R.string.tab_cnav)));
    }

    @Test
    public void theDarkThemeRecreatesTheSettingsDark() throws Exception {
        SettingActivity settings = (SettingActivity) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "btnSetting", "SettingActivity:lnDarkTheme");
        // The theme change recreates the screen, so the instance returned must be the live one and
        // not the one torn down.
        assertFalse(settings.isDestroyed());
        assertTrue(settings.themeCheck.isChecked());
        assertEquals(context.getColor(R.color.background_color_dark), settings.themeBackgroundColor);
        // Turned off again, the light theme comes back.
        AppFlow.tap(settings, "lnDarkTheme");
        // One second lets the second toggle take effect before the stored flag is read.
        AppFlow.settle(1000);
        assertFalse(AppSettings.isDarkTheme(context));
    }

    @Test
    public void buyingIsRefusedAndRestoreFindsVipOnlyOnceGranted() throws Exception {
        // The store answers unpaid: Buy ends without a purchase.
        AppFlow.launch(new Intent(context, Splash.class), 60000, "btnSetting", "SettingActivity:btn_buy");
        // The stub store answers unpaid, so the VIP flag stays off after Buy.
        assertFalse(AppSettings.isVipUser(context));

        // Restore: Google's account chooser signs in; the vendor knows no purchase until the test grants VIP.
        System.setProperty("signin.account", "learner@example.com");
        // This time SettingActivity is launched directly rather than through Splash; txtRestore is
        // tapped, then button1.
        AppFlow.launch(new Intent(context, SettingActivity.class), 60000, "txtRestore", "button1");
        assertFalse(AppSettings.isVipUser(context));
        // getLatestAlertDialog gives the newest dialog, so the message read belongs to this
        // restore.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(context.getString(R.string.vip_package_restore_fail)));
        // The two restores differ only by this grant on the stub for the signed-in account and the
        // vip_user product, which is why the second one succeeds.
        server.vip.grant("learner@example.com", "vip_user");
        AppFlow.launch(new Intent(context, SettingActivity.class), 60000, "txtRestore", "button1");
        assertTrue(AppSettings.isVipUser(context));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(context.getString(R.string.vip_package_restore_success)));
    }

    @Test
    public void aScheduledReminderShowsAFavouriteAndOpensIt() throws Exception {
        // The favourite must exist before launch, since the reminder's title is checked against
        // "cat".
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        db.insertFavorite("cat", "con mèo", "/kæt/", 0, 0);
        db.closeDb();
        AppFlow.launch(new Intent(context, Splash.class), 60000);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Waits up to 5 s for the app to schedule its alarm, then fires that exact alarm instead
        // of moving the clock.
        AppFlow.await(() -> alarms.peekNextScheduledAlarm() != null, 5000);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppFlow.settle(500);

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification shows the single favourite produced a single reminder.
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("channel_alarm", reminder.getChannelId());
        // Only the start is checked, the word followed by a space; the rest of the title is not.
        assertTrue(reminder.extras.getString(Notification.EXTRA_TITLE).startsWith("cat "));
        // The first intent saved in the content PendingIntent is what tapping the notification
        // would start.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntents()[0];
        assertEquals(WordDetailActivityNew.class.getName(), open.getComponent().getClassName());
        WordDetailActivityNew detail = (WordDetailActivityNew) AppFlow.start(open);
        AppFlow.await(() -> detail.wordDetail != null, 10000);
        assertEquals("cat", detail.wordDetail.getWord());
        // Closing it leads into the app.
        detail.finish();
        // Finishing the detail screen opened from the notification starts HomeActivity, which the
        // shadow records as the next started activity.
        assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
