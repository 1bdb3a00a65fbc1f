/*
 * Drives the practice screens: flashcard review of favourites, the image, listening and example
 * games, and the premium gate on the four-images game. Most tests reach their screen by launching
 * Splash with view names for AppFlow to tap, then read the activity's exposed fields; the example
 * game is started directly with WordEntry extras. Timing rests on AppFlow.settle and
 * AppFlow.await, and speech is checked through ShadowTextToSpeech once speechReady has initialised
 * the helper. The helpers page, answer and tile find views by tag, answer text, or tile letter and
 * status, and throw an AssertionError when none matches.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.elvetra.libs.SettingReviewActivity;
import com.elvetra.libs.common.ImageButtonAnswer;
import com.elvetra.libs.entry.WordEntryPractice;
import com.elvetra.libs.practice.GamePracticeActivity;
import com.elvetra.libs.practice.ListeningPracticeActivity;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

import app.chat.net.AppSettings;
import app.chat.util.TextToSpeechHelper;
import app.dialog.ops.ReviewPageView;
import app.dictionary.db.DictionaryDbHelper;
import app.kit.widget.drag.DragItem;

/** Flashcards and games, started from the word screens of Home. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pager pages are tagged with their position, so this finds the page for a position; it is
     * null until the adapter has built that page.
     */
    private static ReviewPageView page(ReviewActivity review, int position) {
        return (ReviewPageView) review.viewPager.findViewWithTag(position);
    }

    @Test
    public void threeFavouritesAreReviewedAsFlashcards() throws Exception {
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        // Three favourites inserted before launch give the review exactly three cards.
        db.insertFavorite("apple", "quả táo", "/ˈæpl/", 0, 0);
        db.insertFavorite("book", "quyển sách", "/bʊk/", 0, 0);
        db.insertFavorite("cat", "con mèo", "/kæt/", 0, 0);
        db.closeDb();
        ReviewActivity review = (ReviewActivity) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "btnYourWord", "FavoriteActivity_2:btn_practice");
        // Waits for both the adapter and page 0, since that page is read right after.
        AppFlow.await(() -> review.pagerAdapter != null && page(review, 0) != null, 10000);
        assertEquals(3, review.pagerAdapter.getCount());
        assertEquals("1 / 3", review.indexText.getText().toString());
        // With no delay chosen, the meaning shows at once on the first card.
        assertEquals(View.VISIBLE, page(review, 0).meanText.getVisibility());

        // Auto play moves on after the chosen time (3 s) and speaks the word; unplugging the
        // headset stops it.
        speechReady(review.wordSpeaker);
        review.playButton.performClick();
        // 3.5 s covers the 3 s move with half a second to spare.
        AppFlow.settle(3500);
        assertEquals("2 / 3", review.indexText.getText().toString());
        assertEquals(page(review, 1).entry.getWord(), shadowOf(review.wordSpeaker.tts).getLastSpokenText());
        // State 0 in a headset-plug broadcast is an unplug. After it auto play is off, and 4 s
        // later, longer than one 3 s step, the pager is still at index 1.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppFlow.settle(200);
        assertFalse(review.autoPlaying);
        AppFlow.settle(4000);
        assertEquals(1, review.viewPager.getCurrentItem());

        // The meaning waits 2 s once that is chosen in the settings.
        review.findViewById(R.id.btnSetTimeMove).performClick();
        Intent settings = shadowOf(review).getNextStartedActivity();
        SettingReviewActivity setting = (SettingReviewActivity) AppFlow.start(settings);
        setting.findViewById(R.id.ln_delay_display).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the delay list is the "2 seconds" choice.
        shadowOf(choice).clickOnItem(2);
        assertEquals("2 seconds", setting.delayText.getText().toString());
        setting.findViewById(R.id.btnReturn).performClick();
        // The result is delivered by hand so the review applies the new delay: card 2's meaning
        // starts hidden and shows after 2.1 s.
        shadowOf(review).receiveResult(settings, 0, null);
        assertEquals(View.INVISIBLE, page(review, 1).meanText.getVisibility());
        AppFlow.settle(2100);
        assertEquals(View.VISIBLE, page(review, 1).meanText.getVisibility());
    }

    @Test
    public void aGameRoundIsAnsweredRightAndWrong() throws Exception {
        // Auto-add must be on for the missed word to be saved as a favourite later.
        AppSettings.setAutoAddEnabled(context, true);
        GamePracticeActivity game = (GamePracticeActivity) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "ln_ielts", "ImportantWordActivity:btn_game_1_image", "GamePracticeActivity:btn_start_lesson");
        // The one-image game opened from the word list runs in mode 2.
        assertEquals(2, game.mode);
        // A question is ready once the index is 0 and the first answer button is enabled.
        AppFlow.await(() -> game.currentIndex == 0 && game.answerButton1.isEnabled(), 5000);
        WordEntryPractice first = game.questions.get(0);
        assertEquals(first.getMeanNote(), game.questionText.getText().toString());
        answer(game, first.getDisplayWord(), true).performClick();
        assertEquals(1, game.totalCorrect);
        AppFlow.await(() -> game.currentIndex == 1 && game.answerButton1.isEnabled(), 5000);
        WordEntryPractice second = game.questions.get(1);
        answer(game, second.getDisplayWord(), false).performClick();
        assertEquals(1, game.totalIncorrect);
        assertEquals(second, game.wrongWords.get(0));
        // One second gives auto-add time to write the missed word before the database is read.
        AppFlow.settle(1000);
        // The missed word goes to the learning folder, as the auto-add setting asks.
        DictionaryDbHelper db = new DictionaryDbHelper(context);
        assertTrue(db.isFavorite(second.getWord()));
        db.closeDb();

        // Finishing early shows the missed word and offers it again.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.settle(600);
        assertEquals(View.VISIBLE, game.retryButton.getVisibility());
        assertEquals(1, game.wrongWordsList.getAdapter().getCount());
        // Back then saves the counts and closes the game.
        game.onBackPressed();
        AppFlow.await(game::isFinishing, 5000);
    }

    private static ImageButtonAnswer answer(GamePracticeActivity game, String text, boolean right) {
        for (ImageButtonAnswer button : new ImageButtonAnswer[]{game.answerButton1, game.answerButton2, game.answerButton3, game.answerButton4}) {
            // Comparing equals(text) with right returns the first button whose answer matches when
            // right is true, and the first whose answer differs when it is false.
            if (button.answer.equals(text) == right) return button;
        }
        throw new AssertionError("no answer " + text);
    }

    @Test
    public void listeningTilesAreTappedIntoTheWord() throws Exception {
        ListeningPracticeActivity listening = (ListeningPracticeActivity) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "ln_ielts", "ImportantWordActivity:btn_practice_listen", "ListeningPracticeActivity:btn_start_lesson");
        // Waits until the first word's tiles are in the container.
        AppFlow.await(() -> listening.currentIndex == 0 && listening.itemContainer.getChildCount() > 0, 5000);
        String word = listening.getCurrentEntry().getWord();
        assertEquals(listening.getCurrentEntry().getMeanNote(), listening.questionText.getText().toString());
        AppFlow.settle(500);
        // A tile that doesn't start the word is wrong; Delete sends it back.
        DragItem wrong = null;
        // Takes the first tile whose text is not a prefix of the word; for "cat", a tile "d" would
        // be chosen.
        for (int i = 0; i < listening.itemContainer.getChildCount() && wrong == null; i++) {
            DragItem item = (DragItem) listening.itemContainer.getChildAt(i);
            if (!word.startsWith(item.getText().toString())) wrong = item;
        }
        wrong.performClick();
        AppFlow.settle(400);
        // Placing that tile counts one wrong in a row and puts one item into the answer. Backspace
        // returns it, leaving its status at 2 and the answer empty.
        assertEquals(1, listening.wrongStreak);
        assertEquals(1, listening.answerContainer.items.size());
        listening.backspaceView.performClick();
        AppFlow.settle(400);
        assertEquals(2, wrong.getStatus());
        assertEquals("", listening.answerContainer.joinItemTexts(word));
        // Taps one tile per letter, in order. tile picks only status-2 tiles, so for "book" the
        // second "o" takes a different tile from the first.
        for (char letter : word.toCharArray()) {
            tile(listening, String.valueOf(letter)).performClick();
            AppFlow.settle(400);
        }
        assertEquals(word, listening.checkText.getText().toString());
        assertTrue(listening.answerComplete);
        // Coming back to the screen before the next word opens still moves on by one word only.
        listening.onResume();
        AppFlow.await(() -> listening.currentIndex == 1, 5000);
        AppFlow.settle(3000);
        assertEquals(1, listening.currentIndex);
    }

    private static DragItem tile(ListeningPracticeActivity listening, String letter) {
        for (int i = 0; i < listening.itemContainer.getChildCount(); i++) {
            DragItem item = (DragItem) listening.itemContainer.getChildAt(i);
            // Only tiles with status 2 match, the status the wrong tile had once Backspace sent it
            // back.
            if (item.getText().toString().equals(letter) && item.getStatus() == 2) return item;
        }
        throw new AssertionError("no tile " + letter);
    }

    /** The device's speech engine has started with US English. */
    private static void speechReady(TextToSpeechHelper speaker) {
        // Marks US English available in the shadow engine, then reports a successful init to the
        // helper.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        speaker.onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void theExampleGameBlanksTheWordInItsSentence() throws Exception {
        ArrayList<WordEntry> words = new ArrayList<>();
        String[][] rows = {{"river", "dòng sông", "The river is wide."}, {"bread", "bánh mì", "Fresh bread is warm."},
                {"chair", "cái ghế", "Sit on the chair."}, {"cloud", "đám mây", "A cloud passed."}, {"lamp", "đèn", ""}};
        for (String[] row : rows) {
            WordEntry word = new WordEntry();
            word.setType(4);
            word.setWord(row[0]);
            word.setMean(row[1]);
            // type;pronunciation;example_en;example_vi;audio;image;explain;package, as a package's words hold it
            word.setInfo("n;[];" + row[2] + ";;;;;kids");
            words.add(word);
        }
        Intent intent = new Intent(context, GamePracticeActivity.class).putExtra("mode", 3).putExtra("entries", words);
        GamePracticeActivity game = (GamePracticeActivity) AppFlow.launch(intent, 20000, "btn_start_lesson");
        // A word without an example sentence is left out.
        assertEquals(4, game.entries.size());
        AppFlow.await(() -> game.currentIndex == 0 && game.answerButton1.isEnabled(), 5000);
        WordEntryPractice first = game.questions.get(0);
        String blanked = game.exampleText.getText().toString();
        // The sentence must show the blank and, lowercased, no longer contain the word. For
        // "river", no "river" may remain anywhere in it.
        assertTrue(blanked, blanked.contains("_______") && !blanked.toLowerCase().contains(first.getWord()));
        answer(game, first.getWord(), true).performClick();
        assertEquals(1, game.totalCorrect);
    }

    @Test
    public void gamesBeyondTheOneImageGameNeedPremium() throws Exception {
        ImportantWordActivity list = (ImportantWordActivity) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "ln_ielts", "ImportantWordActivity:btn_game_4_images");
        // Without VIP, the four-images button only asks to upgrade and starts no activity.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.have_to_upgrade), shadowOf(ask).getMessage().toString());
        assertNull(shadowOf(list).getNextStartedActivity());

        // With VIP set, the same path opens the game in mode 1 with isPurchase true.
        AppSettings.setVipUser(context);
        GamePracticeActivity game = (GamePracticeActivity) AppFlow.launch(new Intent(context, Splash.class), 60000,
                "ln_ielts", "ImportantWordActivity:btn_game_4_images");
        assertEquals(1, game.mode);
        assertTrue(game.isPurchase);
        // The four images game speaks the word and offers meanings.
        speechReady(game.soundPlayer);
        // 400 ms after start the first word has been spoken. The answers here are meanings, so
        // answer is matched on getMeanNote.
        game.startButton.performClick();
        AppFlow.settle(400);
        WordEntryPractice first = game.questions.get(0);
        assertEquals(first.getWord(), shadowOf(game.soundPlayer.tts).getLastSpokenText());
        answer(game, first.getMeanNote(), true).performClick();
        assertEquals(1, game.totalCorrect);
    }
}
