package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.quicktranslate.QuickTranslateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import app.dictionary.screens.SearchFragment2;
import app.quicksearch.overlay.QuickSearchPanel;
import app.quicksearch.overlay.QuickSearchPanel2;

/**
 * The quick-translate overlay, from the home screen's button and from text another app shares,
 * with and without the permission to draw over other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTranslateTest {

    @After
    public void closeOverlay() throws Exception {
        if (QuickTranslateService.instance != null) {
            QuickTranslateService.stopOverlay();
            AppFlow.runServices();
        }
    }

    /** Starts the app from its launcher and waits until the bundled dictionary is unpacked. */
    private static HomeActivity home() throws Exception {
        HomeActivity home = (HomeActivity) AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), Splash.class), 20000);
        AppFlow.await(() -> home.searchFragment instanceof SearchFragment2, 60000);
        return home;
    }

    /** Lets the platform start the services the app asked for, until the overlay runs. */
    private static QuickTranslateService overlay() throws Exception {
        for (int i = 0; i < 50 && QuickTranslateService.instance == null; i++) {
            AppFlow.settle(100);
            AppFlow.runServices();
        }
        assertNotNull("the overlay didn't start", QuickTranslateService.instance);
        return (QuickTranslateService) QuickTranslateService.instance;
    }

    private static List<String> words(List<WordEntrySearch> entries) {
        List<String> words = new ArrayList<>();
        entries.forEach(e -> words.add(e.getWord()));
        return words;
    }

    @Test
    public void theButtonShowsThePanelOverOtherAppsAndLooksUpATypedWord() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = home();
        home.findViewById(R.id.btnQuickTranslate).performClick();
        QuickTranslateService service = overlay();
        QuickSearchPanel panel = service.searchPanel;
        assertTrue(panel.isShown());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        AppFlow.settle(500);
        assertTrue(home.isFinishing());

        QuickSearchPanel2 search = panel.searchPanel;
        search.searchEdit.setText("ca");
        AppFlow.await(() -> search.searchPanel.isShown(), 5000);
        assertEquals(List.of("car", "cat", "cats"), words(search.searchResults));
        search.resultList.performItemClick(null, 1, 1);
        AppFlow.await(() -> panel.currentEntry != null, 10000);
        assertEquals("cat", panel.currentEntry.getWord());
        assertEquals("con mèo", panel.currentEntry.getMean());
        assertTrue(panel.viewPager.isShown());
    }

    @Test
    public void withoutThePermissionTheButtonAsksForIt() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btnQuickTranslate).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.ask_for_quick_trans), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.settle(200);
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertNull(QuickTranslateService.instance);

        // The user allows it in the system's settings and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(overlay().searchPanel.isShown());
    }

    @Test
    public void aSharedWordOpensInThePanel() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        home().finish();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " Dog ");
        // Another app's share sheet finds the dictionary by the text it shares.
        assertEquals(ShareActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name);
        AppFlow.start(new Intent(share).setClassName(RuntimeEnvironment.getApplication(), ShareActivity.class.getName()));
        QuickSearchPanel panel = overlay().searchPanel;
        AppFlow.await(() -> panel.currentEntry != null, 10000);
        assertEquals("dog", panel.currentEntry.getWord());
    }
}
