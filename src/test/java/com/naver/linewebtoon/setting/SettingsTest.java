/*
 * Drives SettingActivity and the screens it opens against a ComicServer that each test starts and
 * stops. openSettings puts "@OK" before every tap list to close the first-visit dialog. The tests
 * cover the terms page's label handling, the content language Home follows, nickname checks, and
 * the two-device purchase limit. Server-side state is read back through ComicStandIn.api with the
 * session each test logged in with.
 */
package com.naver.linewebtoon.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.naver.linewebtoon.ComicStandIn;
import com.naver.linewebtoon.common.config.ContentLanguage;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.main.MainActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The comic reader's settings, opened the way the More tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ComicServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the settings and closes their first-visit dialog, then taps. */
    private Activity openSettings(String... taps) throws Exception {
        // One slot longer than taps: AppFlow.launch makes taps strictly in order, so "@OK" must
        // come first or no later tap reaches the screen behind the dialog.
        String[] all = new String[taps.length + 1];
        all[0] = "@OK";
        System.arraycopy(taps, 0, all, 1, taps.length);
        return AppFlow.launch(new Intent(context, SettingActivity.class), 60000, all);
    }

    @Test
    public void aTermsLinkOpensItsPageAndOneWithNoKnownLabelClosesIt() throws Exception {
        // A known label such as TERMS leaves the page open after AppFlow.start has created,
        // started and resumed it.
        Activity terms = AppFlow.start(new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://terms?label=TERMS"), context, SettingWebViewActivity.class));
        assertFalse(terms.isFinishing());
        // The page closes as it is created, so it is neither started nor resumed.
        ActivityController<SettingWebViewActivity> unknown = Robolectric.buildActivity(SettingWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("linewebtoon://terms?label=NEWS"), context, SettingWebViewActivity.class)).create();
        assertTrue(unknown.get().isFinishing());
        unknown.destroy();
    }

    @Test
    public void theContentLanguageChosenInSettingsIsTheOneHomeShows() throws Exception {
        // The second tap waits until ContentLanguageActivity is in front before tapping the text
        // again; the choice is saved off the main thread, hence the await on the preference.
        Activity screen = openSettings("@Content language", "ContentLanguageActivity:@Content language", "@Deutsch");
        assertEquals(ContentLanguageActivity.class, screen.getClass());
        AppFlow.await(() -> ApplicationPreferences.getInstance().getContentLanguage() == ContentLanguage.DE, 10000);

        // The newest notice of the language opens over Home once; the user closes it.
        Activity home = AppFlow.launch(new Intent(context, MainActivity.class), 60000, "WebViewerActivity:back");
        // Awaited rather than asserted, because Home fills its list after the German titles
        // arrive; only then is the absence of Circuit Knights meaningful.
        AppFlow.await(() -> shows(home.getWindow().getDecorView(), "Kaffeepause"), 10000);
        assertTrue(!shows(home.getWindow().getDecorView(), "Circuit Knights"));
    }

    @Test
    public void aTakenNicknameIsRefusedAndAFreeOneSaved() throws Exception {
        // The session key given here is the one the later api call uses to read the member's
        // nickname on the server.
        ComicStandIn.logIn("local-session-reader", "reader01", "Reader", "reader@example.com");
        Activity screen = openSettings("@Reader", "edit_nickname=Newbie", "check_button");
        assertEquals(EditNicknameActivity.class, screen.getClass());
        TextView caution = screen.findViewById(R.id.edit_nick_caution);
        // Checking the text as well as visibility ties the caution to the duplicate case, not just
        // any error.
        AppFlow.await(() -> caution.isShown() && caution.getText().toString().equals(screen.getString(R.string.nick_error_duplicated)), 10000);

        AppFlow.tap(screen, "edit_nickname=Comic Fan");
        AppFlow.tap(screen, "check_button");
        TextView button = screen.findViewById(R.id.check_button);
        // After a free name passes, the same button shows the save label, so the third tap on
        // check_button saves instead of checking.
        AppFlow.await(() -> button.getText().toString().equals(screen.getString(R.string.nick_save)), 10000);
        assertTrue(!caution.isShown());
        AppFlow.tap(screen, "check_button");
        AppFlow.await(() -> "Comic Fan".equals(ApplicationPreferences.getInstance().getNickname()), 10000);
        // Both the local preference and the server's member info must hold the new name.
        assertEquals("Comic Fan", ComicStandIn.api("app/member/info", "local-session-reader").path("nickname").asText());
    }

    @Test
    public void aNicknameCheckThatCannotReachTheServerLeavesTheScreenUsable() throws Exception {
        ComicStandIn.logIn("local-session-reader", "reader01", "Reader", "reader@example.com");
        Activity screen = openSettings("@Reader");
        assertEquals(EditNicknameActivity.class, screen.getClass());
        // Stopped after the screen is open, so the check request cannot connect; the test passes
        // only if the progress cover hides again within 10 s.
        server.stop();
        AppFlow.tap(screen, "edit_nickname=Comic Fan");
        AppFlow.tap(screen, "check_button");
        View cover = screen.findViewById(R.id.progress_cover_view);
        AppFlow.await(() -> !cover.isShown(), 10000);
    }

    @Test
    public void aDeviceIsRegisteredForPurchasesOnlyWithinTheLimit() throws Exception {
        ComicStandIn.logIn("local-session-newbie", "newbie02", "Newbie", "newbie@example.com");
        Activity screen = openSettings("@Manage devices", "register_button");
        assertEquals(DeviceManagementActivity.class, screen.getClass());
        // Two devices are the limit: this one is refused until another is removed.
        AppFlow.await(() -> AppFlow.tap(screen, "@OK"), 10000);
        AppFlow.settle(500);
        assertEquals(2, ComicStandIn.api("app/device/list", "local-session-newbie").path("userDeviceList").size());

        AppFlow.tap(screen, "delete_button");
        AppFlow.await(() -> AppFlow.tap(screen, "@OK"), 10000);
        // The phone is deleted and the tablet kept, freeing one of the two slots for the next
        // register tap.
        AppFlow.await(() -> shows(screen.getWindow().getDecorView(), "Newbie's tablet")
                && !shows(screen.getWindow().getDecorView(), "Newbie's phone"), 10000);
        AppFlow.tap(screen, "register_button");
        AppFlow.await(() -> shows(screen.getWindow().getDecorView(), screen.getString(R.string.device_manage_current)), 10000);
        assertEquals(2, ComicStandIn.api("app/device/list", "local-session-newbie").path("userDeviceList").size());
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals the string; for a leaf the
     * instanceof check ends the loop at once.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
