/*
 * Exercises the floating quick-translate panel that QuickTranslateService shows, reached from
 * Home's button, the overlay-permission flow, shared text, another app's intent, the clipboard
 * watch and voice input. home() runs Splash until Home's search fragment is SearchFragment2.
 * overlay() then repeatedly runs queued services until the static QuickTranslateService.instance
 * is set. The panel's state is read from its public fields such as currentEntry, searchPanel and
 * contentFrame. Because the instance is static, the @After method stops the overlay and runs
 * services, so the next test begins without one.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
        // Only a test that got as far as starting the overlay leaves an instance to stop.
        if (QuickTranslateService.instance != null) {
            QuickTranslateService.stopOverlay();
            // Services are run here so that the stop is carried out before the next test begins.
            AppFlow.runServices();
        }
    }

    /** Starts the app from its launcher and waits until the bundled dictionary is unpacked. */
    private static HomeActivity home() throws Exception {
        // Launch is given Splash but the result is cast to HomeActivity, so Home must be the
        // screen reached within 20 s.
        HomeActivity home = (HomeActivity) AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), Splash.class), 20000);
        // Lookups in the tests below rely on this fragment being in place, and up to a minute is
        // allowed for it.
        AppFlow.await(() -> home.searchFragment instanceof SearchFragment2, 60000);
        return home;
    }

    /** Lets the platform start the services the app asked for, until the overlay runs. */
    private static QuickTranslateService overlay() throws Exception {
        // At most 50 rounds of 100 ms settling, about 5 s in all, each followed by running pending
        // services; the loop stops as soon as an instance appears.
        for (int i = 0; i < 50 && QuickTranslateService.instance == null; i++) {
            AppFlow.settle(100);
            AppFlow.runServices();
        }
        assertNotNull("the overlay didn't start", QuickTranslateService.instance);
        return (QuickTranslateService) QuickTranslateService.instance;
    }

    /**
     * Keeps only the headwords, in result order, so that a list of results can be compared with
     * List.of.
     */
    private static List<String> words(List<WordEntrySearch> entries) {
        List<String> words = new ArrayList<>();
        entries.forEach(e -> words.add(e.getWord()));
        return words;
    }

    @Test
    public void theButtonShowsThePanelOverOtherAppsAndLooksUpATypedWord() throws Exception {
        // With the overlay permission granted up front, the button takes the path that shows the
        // panel at once rather than the permission prompt.
        ShadowSettings.setCanDrawOverlays(true);
        // Marking UK English as available lets the UK text-to-speech engine accept the word in the
        // sound check at the end.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        HomeActivity home = home();
        home.findViewById(R.id.btnQuickTranslate).performClick();
        QuickTranslateService service = overlay();
        QuickSearchPanel panel = service.searchPanel;
        assertTrue(panel.isShown());
        // The service runs in the foreground, so it has posted a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        AppFlow.settle(500);
        // Home finishes itself once the panel is up, and the 500 ms settle gives that finish time
        // to take place.
        assertTrue(home.isFinishing());

        QuickSearchPanel2 search = panel.searchPanel;
        search.searchEdit.setText("ca");
        AppFlow.await(() -> search.searchPanel.isShown(), 5000);
        // Typing "ca" lists the three entries that begin with it, in alphabetical order.
        assertEquals(List.of("car", "cat", "cats"), words(search.searchResults));
        // Position 1 is the second result, "cat".
        search.resultList.performItemClick(null, 1, 1);
        AppFlow.await(() -> panel.currentEntry != null, 10000);
        assertEquals("cat", panel.currentEntry.getWord());
        assertEquals("con mèo", panel.currentEntry.getMean());
        assertTrue(panel.viewPager.isShown());

        // Where no UK recording can be had, the word is spoken.
        shadowOf(panel.ukFormatter.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        panel.btnSound.performClick();
        AppFlow.await(() -> "cat".equals(shadowOf(panel.ukFormatter.tts).getLastSpokenText()), 10000);
    }

    @Test
    public void withoutThePermissionTheButtonAsksForIt() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btnQuickTranslate).performClick();
        // Without the overlay permission, which is off by default here, the button shows the
        // ask_for_quick_trans dialog instead of the panel.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.ask_for_quick_trans), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.settle(200);
        // Accepting the dialog starts the system's overlay-permission screen for a result.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Nothing is started while the permission is still missing.
        assertNull(QuickTranslateService.instance);

        // The user allows it in the system's settings and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // The result comes back as RESULT_CANCELED, so the overlay starting afterwards shows that
        // the app goes by the granted permission and not by the result code.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(overlay().searchPanel.isShown());
    }

    @Test
    public void aSharedWordOpensInThePanel() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Home is closed so that the shared text alone brings up the panel.
        home().finish();
        // The text has spaces around it and a capital, yet the entry shown is "dog", so the shared
        // text is trimmed and lower-cased before the lookup.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " Dog ");
        // Another app's share sheet finds the dictionary by the text it shares.
        assertEquals(ShareActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name);
        AppFlow.start(new Intent(share).setClassName(RuntimeEnvironment.getApplication(), ShareActivity.class.getName()));
        QuickSearchPanel panel = overlay().searchPanel;
        AppFlow.await(() -> panel.currentEntry != null, 10000);
        assertEquals("dog", panel.currentEntry.getWord());

        // Text the dictionary lacks goes to the text translator.
        share.putExtra(Intent.EXTRA_TEXT, "Good morning").setClassName(RuntimeEnvironment.getApplication(), ShareActivity.class.getName());
        AppFlow.start(share);
        // Text with no dictionary entry starts TranslateTextActivity with the lower-cased text in
        // "q" instead of showing it in the panel.
        Intent translate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TranslateTextActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals("good morning", translate.getStringExtra("q"));
    }

    /** A tap on the minimized panel's icon, where it is. */
    private static void tapIcon(QuickSearchPanel panel) {
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag for the
        // icon's touch handling.
        View icon = panel.findViewById(R.id.icon_small_overlay);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void anotherAppsWordACopiedWordAndASpokenWordOpenInThePanel() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        home().finish();
        // An implicit intent with the app's own action and a "word" extra, as another app would
        // send it.
        Intent quick = new Intent("com.vn.telveno.e.v.ui.quick.act").putExtra("word", "cat");
        // The component is filled in from the resolved activity, so start receives the activity
        // the manifest maps this action to.
        Activity pass = AppFlow.start(quick.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(quick, 0).getComponentInfo().getComponentName()));
        // That activity only passes the word on and finishes at once.
        assertTrue(pass.isFinishing());
        QuickSearchPanel panel = overlay().searchPanel;
        AppFlow.await(() -> panel.currentEntry != null && panel.currentEntry.getWord().equals("cat"), 10000);

        // The panel waits as an icon while the user copies words in another app; the watch keeps
        // the last one, which the icon's tap looks up.
        panel.minimize();
        ClipboardManager clipboard = (ClipboardManager) panel.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Two texts are copied 1 s apart; the later tap shows "dog", trimmed, rather than "hello
        // world".
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello world"));
        AppFlow.settle(1000);
        clipboard.setPrimaryClip(ClipData.newPlainText("", " dog "));
        AppFlow.settle(1000);
        tapIcon(panel);
        AppFlow.await(() -> panel.currentEntry.getWord().equals("dog"), 10000);
        // The icon's tap also opens the panel's content again.
        assertTrue(panel.contentFrame.isShown());

        // The speak button asks for a word by voice; the panel waits as an icon meanwhile.
        panel.searchPanel.searchEdit.setText("");
        AppFlow.settle(400);
        panel.searchPanel.speakButton.performClick();
        // Right after the tap, only the panel's icon is showing.
        assertTrue(panel.findViewById(R.id.icon_small_overlay).isShown());
        // The app first starts QuickRecogActivity, which then asks the platform's speech
        // recognizer for a result.
        Activity recog = AppFlow.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(QuickRecogActivity.class, recog.getClass());
        Intent listen = shadowOf(recog).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        // The recognizer's answer is a single result, "car", returned with RESULT_OK.
        shadowOf(recog).receiveResult(listen, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("car"))));
        AppFlow.await(() -> panel.currentEntry.getWord().equals("car"), 10000);
        assertTrue(panel.contentFrame.isShown());

        // Hiding it from elsewhere stops the overlay and takes its windows away.
        AppFlow.settle(500);
        // The hide screen is started directly, and running services carries out the stop it asks
        // for.
        AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), com.vn.telveno.e.v.ui.quicktranslate.HideQuickTranslateActivity.class));
        AppFlow.runServices();
        assertNull(QuickTranslateService.instance);
        assertTrue(!panel.isAttachedToWindow());
        // Its receiver of spoken words goes with it.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("recog_receive")));
    }
}
