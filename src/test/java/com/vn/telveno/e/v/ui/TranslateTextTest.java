/*
 * Drives TranslateTextActivity with AppFlow tap scripts against DictionaryServer on its fixed
 * PORT. The tests cover translation in both directions, the chain of translators, the history
 * list, empty input, the VIP-only camera with text reading, and a known word. Tests that need the
 * network start the server, and the @After method stops it only when one was started; the
 * remaining tests use the translator with no server started. translator() opens the screen with a
 * script that always begins by backing out of ActivityNeverAsk, and translate() types, taps and
 * waits for the result. Results are read from the public tv, ed and adapter.entries fields.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.chat.net.AppSettings;
import app.dictionary.db.DictionaryDbHelper;
import app.dictionary.db.WordDatabase;

/**
 * Translating text and pictures of text (OCR) through the online translators' and OCR service's
 * stand-in, and the history of translated texts.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTextTest {
    /**
     * Stays null in tests that run without the server, which is why stopServer checks it.
     */
    private DictionaryServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the translator as Home's button does; the offer of the offline model is declined. */
    private static TranslateTextActivity translator(String... taps) throws Exception {
        // One extra slot is kept at the front for the fixed first step; for example ("btnCam")
        // becomes ("ActivityNeverAsk:back", "btnCam").
        String[] all = new String[taps.length + 1];
        all[0] = "ActivityNeverAsk:back";
        System.arraycopy(taps, 0, all, 1, taps.length);
        // The whole script has up to 60 s.
        return (TranslateTextActivity) AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), TranslateTextActivity.class), 60000, all);
    }

    @Test
    public void aSentenceIsTranslatedShownAndKeptInTheHistory() throws Exception {
        server = DictionaryServer.start(DictionaryServer.PORT);
        // From Splash the script taps Home's translate button, backs out of the model offer, fills
        // editInputTranslate and taps English to Vietnamese; the cast holds only if the script
        // ends on the translator.
        TranslateTextActivity translator = (TranslateTextActivity) AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), Splash.class),
                90000, "btnTranslateText", "ActivityNeverAsk:back", "TranslateTextActivity:editInputTranslate=hello good friend", "btnTranslateEV");

        assertEquals("xin chào tốt bạn bè", translator.tv.getText().toString());
        // The single history row is expected to carry the same pair as the text shown.
        assertEquals(1, translator.adapter.entries.size());
        assertEquals("hello good friend", translator.adapter.entries.get(0).getWord());
        assertEquals("xin chào tốt bạn bè", translator.adapter.entries.get(0).getMean());
    }

    /** Types the text, taps the button and waits for the translation shown. */
    private static void translate(TranslateTextActivity translator, String text, String button, String expected) throws Exception {
        // Each step is retried inside await until tap reports success, for up to 10 s, so the
        // script waits for the views to be ready.
        AppFlow.await(() -> AppFlow.tap(translator, "editInputTranslate=" + text), 10000);
        AppFlow.await(() -> AppFlow.tap(translator, button), 10000);
        // The shown text is compared exactly, so an error or a partial result keeps the test
        // waiting until 30 s have passed.
        AppFlow.await(() -> expected.equals(translator.tv.getText().toString()), 30000);
    }

    @Test
    public void eachTranslatorHandsOnToTheNextWhenItCantTranslate() throws Exception {
        server = DictionaryServer.start(DictionaryServer.PORT);
        TranslateTextActivity translator = translator();
        // Longer than the direct translator takes: the web translators.
        translate(translator, "good morning teacher the students learn music and read books in the school garden", "btnTranslateEV",
                "tốt buổi sáng giáo viên the học sinh học âm nhạc and đọc quyển sách in the trường học khu vườn");
        // From Vietnamese.
        translate(translator, "cảm ơn bạn", "btnTranslateVE", "thank you friend");
        // No translator knows the words: each fails and rests a while.
        translate(translator, "zebra xylophone", "btnTranslateEV", translator.getString(R.string.error_translate));
        // The offer of the offline model that comes with the failure is declined.
        AppFlow.await(() -> AppFlow.tap(translator, "button2"), 10000);
        // While they rest, the last service translates.
        translate(translator, "good morning teacher", "btnTranslateEV", "tốt buổi sáng giáo viên");
        // The failed one isn't kept.
        AppFlow.await(() -> translator.adapter.entries.size() == 3, 10000);
    }

    @Test
    public void aHistoryRowIsEditedAndDeleted() throws Exception {
        DictionaryDbHelper db = new DictionaryDbHelper(RuntimeEnvironment.getApplication());
        // The history row is written straight to the database before the screen opens, so the list
        // loads it on start.
        db.addTranslateText("good morning", "tốt buổi sáng", 2);
        db.closeDb();
        // The script taps the row's txtWord, edits its meaning on TranslateTextEditActivity and
        // confirms with btnOK.
        TranslateTextActivity translator = translator("txtWord", "TranslateTextEditActivity:editMean=chào buổi sáng", "btnOK");
        AppFlow.await(() -> translator.adapter.entries.size() == 1
                && "chào buổi sáng".equals(translator.adapter.entries.get(0).getMean()), 10000);

        // btnClearHistory is tapped first and, 200 ms later, iconDelete, after which the list is
        // expected to be empty at once.
        assertTrue(AppFlow.tap(translator, "btnClearHistory"));
        AppFlow.settle(200);
        assertTrue(AppFlow.tap(translator, "iconDelete"));
        assertTrue(translator.adapter.entries.isEmpty());
        // Reloading from the database and waiting a second shows that the deletion was stored and
        // not only removed from the adapter.
        translator.loadHistory();
        AppFlow.settle(1000);
        assertTrue(translator.adapter.entries.isEmpty());
    }

    @Test
    public void withTheServiceDownTheTranslatorOffersTheOfflineModel() throws Exception {
        // No server is started here, so the translation is expected to fail.
        TranslateTextActivity translator = translator("editInputTranslate=hello good friend", "btnTranslateEV");

        assertEquals(translator.getString(R.string.error_translate), translator.tv.getText().toString());
        // The dialog shows the message meant for when no offline model is present.
        assertEquals(translator.getString(R.string.error_translate_without_offline),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed translation adds no history row.
        assertTrue(translator.adapter.entries.isEmpty());
    }

    @Test
    public void emptyTextIsNotTranslated() throws Exception {
        // Tapping translate with the box empty and then waiting must open neither the result frame
        // nor any dialog.
        TranslateTextActivity translator = translator("btnTranslateEV", "wait");

        assertEquals(View.GONE, translator.findViewById(R.id.frmResult).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theCameraNeedsVip() throws Exception {
        // VIP is not set in this test, so the camera button shows the vip_request prompt.
        TranslateTextActivity translator = translator("btnCam");

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(translator.getString(R.string.vip_request), shadowOf(prompt).getMessage().toString());
        // Accepting the prompt starts SettingActivity with "upgrade" set to true.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.settle(100);
        Intent upgrade = shadowOf(translator).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("upgrade", false));
    }

    /** Taps the camera button and picks the picture, which the crop screen hands back. */
    private static void readPicture(TranslateTextActivity translator, File picture) throws Exception {
        // The camera button starts a crop screen, which in turn asks for a picture with
        // ACTION_GET_CONTENT.
        translator.findViewById(R.id.btnCam).performClick();
        Intent cropping = shadowOf(translator).getNextStartedActivity();
        Activity crop = AppFlow.start(cropping);
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file's Uri is handed back, and the crop screen finishes on receiving it.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(crop.isFinishing());
        // The crop screen's result code and data are delivered to the translator as the answer to
        // its crop request.
        shadowOf(translator).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVipUsersPictureIsReadAndItsTextTranslated() throws Exception {
        server = DictionaryServer.start(DictionaryServer.PORT);
        Context context = RuntimeEnvironment.getApplication();
        // VIP status lets the camera button through to the picture path.
        AppSettings.setVipUser(context);
        File page = new File(context.getCacheDir(), "page.png");
        // The page picture comes from the test resources and is copied to the cache directory so
        // it can be passed as a file Uri.
        try (InputStream in = getClass().getResourceAsStream("/dictionary/page.png")) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File blank = new File(context.getCacheDir(), "blank.png");
        // A 200 by 60 all-white PNG serves as the picture without text.
        Bitmap white = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TranslateTextActivity translator = translator();

        // A picture without text.
        readPicture(translator, blank);
        // When no text is found, the input box, ed, shows error_camera.
        AppFlow.await(() -> translator.getString(R.string.error_camera).equals(translator.ed.getText().toString()), 20000);

        readPicture(translator, page);
        // The text read from the page lands in the input box, ed, ready to be translated.
        AppFlow.await(() -> "hello friend".equals(translator.ed.getText().toString()), 20000);
        assertTrue(AppFlow.tap(translator, "btnTranslateEV"));
        AppFlow.await(() -> "xin chào bạn bè".equals(translator.tv.getText().toString()), 20000);
        // The history is read again off the main thread and then shown.
        AppFlow.await(() -> !translator.adapter.entries.isEmpty(), 5000);
    }

    @Test
    public void aKnownWordOpensItsDetails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Splash starts the dictionary setup, and the test waits for WordDatabase to have entries
        // so that "cat" can be found.
        AppFlow.launch(new Intent(context, Splash.class), 20000);
        AppFlow.await(() -> WordDatabase.hasEntries(context), 60000);

        // Asking to translate the single known word "cat" into "vi" is expected to open its detail
        // screen, which is the screen launch returns.
        Activity shown = AppFlow.launch(new Intent(context, TranslateTextActivity.class).putExtra("q", "cat").putExtra("target", "vi"), 30000);

        assertEquals(WordDetailActivityNew.class, shown.getClass());
        assertEquals("cat", shown.getIntent().getStringExtra("word"));
    }
}
