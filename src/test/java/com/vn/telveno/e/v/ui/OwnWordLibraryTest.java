/*
 * Starts the own-word screens directly with EntryProWord extras instead of navigating to them.
 * word builds an entry with an empty pronunciation and a given category, and threeWords supplies a
 * fixed, ordered three-word list. The edit test covers the empty-input error, saving typed fields
 * into screen.entry, and editing a category-3 word whose text field is disabled. The review tests
 * cover auto-play, the seek bar and an empty list.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.elvetra.libs.BaseEditWordActivity;
import com.elvetra.libs.ReviewActivityApp;
import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** One's own words: the screen that adds or edits one, and the review that pages through them. */
@RunWith(RobolectricTestRunner.class)
public class OwnWordLibraryTest {

    /**
     * Only name, meaning, pronunciation and category are set; every other field keeps
     * EntryProWord's default.
     */
    private static EntryProWord word(String name, String mean, int category) {
        EntryProWord entry = new EntryProWord();
        entry.setName(name);
        entry.setMean(mean);
        entry.setPro("");
        entry.setCate_id(category);
        return entry;
    }

    @Test
    public void aNewWordNeedsItsTextAndMeaningAndOnlyOwnWordsChangeTheirText() throws Exception {
        // add=true with a blank name and meaning, so the first OK must be refused.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), BaseEditWordActivity.class)
                .putExtra("add", true).putExtra("entry", word("", "", 1400));
        BaseEditWordActivity screen = (BaseEditWordActivity) AppFlow.start(add);
        assertEquals(screen.getString(R.string.add_page_title), screen.titleView.getText().toString());
        // With both fields empty, OK shows error_no_enter_word instead of saving.
        screen.okButton.performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.error_no_enter_word), shadowOf(error).getMessage().toString());

        screen.wordEdit.setText("kitten");
        screen.meanEdit.setText("mèo con");
        screen.typeEdit.setText("noun");
        screen.exampleEdit.setText("The kitten sleeps.");
        screen.okButton.performClick();
        // After OK the typed text is found in screen.entry; the example sentence is entered but
        // not checked here.
        assertEquals("kitten", screen.entry.getName());
        assertEquals("mèo con", screen.entry.getMean());
        assertEquals("noun", screen.entry.getWordType());

        // Copies the add intent and overrides both extras, so the target activity stays the same.
        // The category-3 word opens as an update with its word field disabled, and Cancel finishes
        // the screen.
        Intent edit = new Intent(add).putExtra("add", false).putExtra("entry", word("cat", "con mèo", 3));
        BaseEditWordActivity other = (BaseEditWordActivity) AppFlow.start(edit);
        assertEquals(other.getString(R.string.update_page_title), other.titleView.getText().toString());
        assertFalse(other.wordEdit.isEnabled());
        other.cancelButton.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void theReviewPagesThroughTheWordsByItself() throws Exception {
        ArrayList<EntryProWord> words = threeWords();
        Intent review = new Intent(RuntimeEnvironment.getApplication(), ReviewActivityApp.class).putExtra("entries", words);
        ReviewActivityApp screen = (ReviewActivityApp) AppFlow.start(review);
        // The index is 1-based: position 0 of three shows "1 / 3".
        assertEquals("1 / 3", screen.indexView.getText().toString());
        screen.playButton.performClick();
        // Play advances by itself; up to 20 s is allowed for the step to "2 / 3".
        AppFlow.await(() -> "2 / 3".equals(screen.indexView.getText().toString()), 20000);

        // Without words it says so and closes.
        ReviewActivityApp empty = (ReviewActivityApp) AppFlow.start(new Intent(review).putExtra("entries", new ArrayList<EntryProWord>()));
        AlertDialog notEnough = ShadowAlertDialog.getLatestAlertDialog();
        // The message is game_not_enough_word formatted with 1; the positive button then closes
        // the screen after a short settle.
        assertEquals(empty.getString(R.string.game_not_enough_word, 1), shadowOf(notEnough).getMessage().toString());
        notEnough.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.settle(200);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void theSeekBarOpensTheWordItIsDraggedTo() throws Exception {
        ArrayList<EntryProWord> words = threeWords();
        ReviewActivityApp screen = (ReviewActivityApp) AppFlow.start(
                new Intent(RuntimeEnvironment.getApplication(), ReviewActivityApp.class).putExtra("entries", words));
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand;
        // progress 2 ends on "2 / 3".
        screen.seekBar.setProgress(2);
        shadowOf(screen.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.seekBar);
        assertEquals("2 / 3", screen.indexView.getText().toString());
    }

    private static ArrayList<EntryProWord> threeWords() {
        ArrayList<EntryProWord> words = new ArrayList<>();
        words.add(word("cat", "con mèo", 1400));
        words.add(word("dog", "con chó", 1400));
        words.add(word("car", "xe hơi", 1400));
        return words;
    }
}
