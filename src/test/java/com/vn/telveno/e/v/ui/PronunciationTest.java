/*
 * Drives the word and conversation pronunciation screens under Robolectric, with the recognized
 * text set by the "speech.hypothesis" system property, which each scoring test sets and the @After
 * method clears. A scoring test grants the recording permission, builds a lesson and its words,
 * and opens the screen through AppFlow. It then taps a row and checks that row's stars and try
 * count, the failure toast, and the stars that LibDatabase stores under the lesson's id and
 * category. The other two tests expect the screen to finish, one for a conversation with a single
 * speaker and one for words given without a lesson.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dordalia.ActivityPro;
import com.dordalia.ActivityProConversation;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.chat2.LibDatabase;

/** Pronunciation practice: the recognizer hears what the run supplies, and each word is scored. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void forgetSpeech() {
        // System properties outlive a single test in the same JVM, so clearing this one keeps a
        // test's heard phrase from reaching the next test.
        System.clearProperty("speech.hypothesis");
    }

    @Test
    public void aSpokenWordIsScoredRightAndAnotherWrong() throws Exception {
        // With "hello" heard, the word "hello" is expected to match and get three stars, and
        // "thanks" is expected to miss and only count a try.
        System.setProperty("speech.hypothesis", "hello");
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EntryProLesson lesson = new EntryProLesson();
        // Lesson id 3 and category 1 are repeated on each word and are the same keys the database
        // query at the end reads back.
        lesson.setId(3);
        lesson.setCate_id(1);
        lesson.setName("Greetings");
        ArrayList<EntryProWord> words = new ArrayList<>();
        for (String name : new String[]{"hello", "thanks"}) {
            EntryProWord word = new EntryProWord();
            word.setName(name);
            word.setLesson_id(3);
            word.setCate_id(1);
            words.add(word);
        }
        ActivityPro pro = (ActivityPro) AppFlow.start(new Intent(context, ActivityPro.class).putExtra("entry", lesson).putExtra("entries", words));
        // Waits up to 20 s for the screen to have a recognizer and no progress dialog, which is
        // the state in which the test taps record.
        AppFlow.await(() -> pro.recognizer != null && pro.progressDialog == null, 20000);

        record(pro, 0);
        AppFlow.await(() -> pro.words.get(0).getStar() == 3, 10000);
        // The title pairs the lesson name with a count, here "(1/2)" after the first of the two
        // words scores.
        assertEquals("Greetings (1/2)", pro.titleView.getText().toString());

        record(pro, 1);
        // A miss raises the try count to 1, leaves the stars at 0 and shows the recognize_fail
        // toast.
        AppFlow.await(() -> pro.words.get(1).getTrying() == 1, 10000);
        assertEquals(0, pro.words.get(1).getStar());
        assertEquals(pro.getString(R.string.recognize_fail), ShadowToast.getTextOfLatestToast());
        // The scores are kept in the lesson's words.
        LibDatabase database = new LibDatabase(context);
        // A fresh LibDatabase reads the stars from storage, so this checks that they were written
        // and not only set on the in-memory word.
        assertEquals(3, database.getAllWords(false, 3, 1).stream().filter(w -> w.getName().equals("hello")).findFirst().get().getStar());
        database.closeDatabase();
    }

    @Test
    public void aConversationLineIsScoredRightTheNextWrongWithTheSpeakerChosenInTheSettings() throws Exception {
        // The phrase is Anna's first line in lower case without punctuation; it is expected to
        // score that line and to fail her later line "Good to hear.".
        System.setProperty("speech.hypothesis", "hello ben how are you");
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EntryProLesson lesson = new EntryProLesson();
        lesson.setId(5);
        lesson.setCate_id(2);
        lesson.setName("At the cafe");
        // The dialogue's recording, which the app's lines are cut from.
        lesson.setMp3("http://audio.lexicon.example/lesson/at_the_cafe.mp3");
        // Every media source reports a 4000 ms duration, which covers the line times below; the
        // last of them ends at 3800 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ArrayList<EntryProWord> lines = new ArrayList<>();
        // Speaker and text alternate in this array, so the loop steps by 2; the first pair's
        // speaker is "Introduce" and its text names the dialogue.
        String[] talk = {"Introduce", "Anna meets Ben", "Anna", "Hello Ben, how are you?", "Ben", "I am fine, thank you.", "Anna", "Good to hear."};
        for (int i = 0; i < talk.length; i += 2) {
            EntryProWord line = new EntryProWord();
            line.setName(talk[i + 1]);
            line.setLesson_id(5);
            line.setCate_id(2);
            line.person = talk[i];
            // Because i runs 0, 2, 4, 6, the lines span 0–800, 1000–1800, 2000–2800 and 3000–3800
            // ms.
            line.startTime = i * 500;
            line.endTime = i * 500 + 800;
            lines.add(line);
        }
        // The settings make Ben the speaker the app plays, so the user says Anna's lines.
        ActivityProConversation conversation = (ActivityProConversation) AppFlow.launch(new Intent(context, ActivityProConversation.class)
                .putExtra("entry", lesson).putExtra("entries", lines), 60000, "txt_setting", "SettingSpeakingConversationActivity:ln_speak_as", "@Ben", "back");
        // The settings label joins the chosen speaker, Ben, with the level "Easy".
        assertEquals("Ben / Easy", conversation.settingText.getText().toString());
        // Four pairs go in but three words remain, so the "Introduce" pair is not kept as a spoken
        // line.
        assertEquals(3, conversation.words.size());

        // Anna's first line is heard right, Ben's is played, and Anna's next is heard wrong.
        AppFlow.await(() -> conversation.listView.getChildCount() > 1, 5000);
        // Child 1 is tapped, and the wait that follows is for words index 2, Anna's second line,
        // to reach one try.
        conversation.listView.getChildAt(1).performClick();
        AppFlow.await(() -> conversation.words.get(2).getTrying() == 1, 20000);
        assertEquals(3, conversation.words.get(0).getStar());
        assertEquals(0, conversation.words.get(2).getStar());
        assertEquals(conversation.getString(R.string.recognize_fail), ShadowToast.getTextOfLatestToast());
        LibDatabase database = new LibDatabase(context);
        // The match is by prefix because the stored name keeps the line's full text and
        // punctuation.
        assertEquals(3, database.getAllWords(false, 5, 2).stream().filter(w -> w.getName().startsWith("Hello")).findFirst().get().getStar());
        database.closeDatabase();
    }

    @Test
    public void aConversationWithOneSpeakerSaysSoAndCloses() throws Exception {
        // Both lines belong to Anna, and the test expects the error_occur dialog as soon as the
        // screen starts.
        EntryProLesson lesson = new EntryProLesson();
        lesson.setId(6);
        lesson.setCate_id(2);
        lesson.setName("Alone");
        ArrayList<EntryProWord> lines = new ArrayList<>();
        for (String text : new String[]{"Hello.", "Good to hear."}) {
            EntryProWord line = new EntryProWord();
            line.setName(text);
            line.person = "Anna";
            lines.add(line);
        }
        ActivityProConversation conversation = (ActivityProConversation) AppFlow.start(new Intent(context, ActivityProConversation.class)
                .putExtra("entry", lesson).putExtra("entries", lines));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(conversation.getString(R.string.error_occur), shadowOf(error).getMessage().toString());
        // Confirming the dialog is what lets the activity finish.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.await(conversation::isFinishing, 5000);
    }

    @Test
    public void wordsGivenWithoutALessonCloseTheScreenAfterSaving() throws Exception {
        EntryProWord word = new EntryProWord();
        word.setName("hello");
        ArrayList<EntryProWord> words = new ArrayList<>();
        words.add(word);
        // With no "entry" extra the screen gets no lesson, and the test only expects it to finish
        // within 10 s.
        ActivityPro pro = (ActivityPro) AppFlow.start(new Intent(context, ActivityPro.class).putExtra("entries", words));
        AppFlow.await(pro::isFinishing, 10000);
    }

    /** Taps the record button of the word's row (the list's first row is its header). */
    private static void record(ActivityPro pro, int index) throws InterruptedException {
        // ListView only has children for rows that have been laid out, so the wait needs the row
        // at index + 1 to exist before it is read.
        AppFlow.await(() -> pro.listView.getChildCount() > index + 1, 5000);
        View row = pro.listView.getChildAt(index + 1);
        row.findViewById(R.id.btn_record).performClick();
    }
}
