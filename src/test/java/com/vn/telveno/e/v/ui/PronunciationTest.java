package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dordalia.ActivityPro;
import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.chat2.LibDatabase;

/** Pronunciation practice: the recognizer hears what the run supplies, and each word is scored. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void forgetSpeech() {
        System.clearProperty("speech.hypothesis");
    }

    @Test
    public void aSpokenWordIsScoredRightAndAnotherWrong() throws Exception {
        System.setProperty("speech.hypothesis", "hello");
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EntryProLesson lesson = new EntryProLesson();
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
        AppFlow.await(() -> pro.recognizer != null && pro.progressDialog == null, 20000);

        record(pro, 0);
        AppFlow.await(() -> pro.words.get(0).getStar() == 3, 10000);
        assertEquals("Greetings (1/2)", pro.titleView.getText().toString());

        record(pro, 1);
        AppFlow.await(() -> pro.words.get(1).getTrying() == 1, 10000);
        assertEquals(0, pro.words.get(1).getStar());
        assertEquals(pro.getString(R.string.recognize_fail), ShadowToast.getTextOfLatestToast());
        // The scores are kept in the lesson's words.
        LibDatabase database = new LibDatabase(context);
        assertEquals(3, database.getAllWords(false, 3, 1).stream().filter(w -> w.getName().equals("hello")).findFirst().get().getStar());
        database.closeDatabase();
    }

    /** Taps the record button of the word's row (the list's first row is its header). */
    private static void record(ActivityPro pro, int index) throws InterruptedException {
        AppFlow.await(() -> pro.listView.getChildCount() > index + 1, 5000);
        View row = pro.listView.getChildAt(index + 1);
        row.findViewById(R.id.btn_record).performClick();
    }
}
