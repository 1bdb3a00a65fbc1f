package app.dictionary.screens;

import android.widget.TextView;

import app.chat.util.AppUtils;
import app.chat2.LibDatabase;

import com.elvetra.libs.entry.EntryProLesson;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.HomeActivity;

/**
 * Background task that loads the user's lesson completion percentage for each of the levels
 * (IRR, TOEIC, IELTS, TOEFL, OXFORD) from the local {@link LibDatabase} and posts the results
 * back to the UI thread to update the corresponding level cards.
 */
public class LessonProgressTask implements Runnable {
    /**
     * Reference to the hosting {@link HomeActivity} instance.
     */
    public final HomeActivity activity;

    /**
     * Creates a new {@code LessonProgressTask} for the given activity.
     *
     * @param activity The {@link HomeActivity} that created this task.
     */
    public LessonProgressTask(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Sleeps briefly to allow UI initialization, then reads lesson entries for each level from
     * the local lesson database and posts the percentages to the UI thread.
     */
    @Override
    public void run() {
        // Waits 500 ms before reading, and the finishing check comes after the pause.
        AppUtils.sleepQuietly(500);
        if (activity.isFinishing()) {
            return;
        }

        // A level with no stored entry shows 0.
        int per_irr = 0;
        int per_toeic = 0;
        int per_ielts = 0;
        int per_toefl = 0;
        int per_oxford = 0;
        LibDatabase libDb = new LibDatabase(activity);

        // The first argument selects the level, paired by order with the cards: IRR, TOEIC, IELTS,
        // TOEFL, OXFORD. The second argument is 0 for every level.
        final EntryProLesson irr = libDb.getLessonEntry(1000, 0);
        if (irr != null) per_irr = irr.getPercent();

        final EntryProLesson toeic = libDb.getLessonEntry(1001, 0);
        if (toeic != null) per_toeic = toeic.getPercent();

        final EntryProLesson ielts = libDb.getLessonEntry(1002, 0);
        if (ielts != null) per_ielts = ielts.getPercent();

        final EntryProLesson toefl = libDb.getLessonEntry(1003, 0);
        if (toefl != null) per_toefl = toefl.getPercent();

        final EntryProLesson oxford = libDb.getLessonEntry(1004, 0);
        if (oxford != null) per_oxford = oxford.getPercent();

        // Closed before posting, so only plain ints cross to the UI thread.
        libDb.closeDatabase();

        // Copies are needed because the anonymous Runnable can capture only effectively final
        // locals.
        final int finalIrr = per_irr;
        final int finalToeic = per_toeic;
        final int finalIelts = per_ielts;
        final int finalToefl = per_toefl;
        final int finalOxford = per_oxford;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity can finish between posting and running.
                if (activity.isFinishing()) {
                    return;
                }

                final TextView txt_per_irr = activity.findViewById(R.id.txt_per_irr);
                // Every card uses the same word_complete format string, with the level's percent
                // as its one argument.
                txt_per_irr.setText(activity.getString(R.string.word_complete, finalIrr));

                final TextView txt_per_toeic = activity.findViewById(R.id.txt_per_toeic);
                txt_per_toeic.setText(activity.getString(R.string.word_complete, finalToeic));

                final TextView txt_per_ielts = activity.findViewById(R.id.txt_per_ielts);
                txt_per_ielts.setText(activity.getString(R.string.word_complete, finalIelts));

                final TextView txt_per_toefl = activity.findViewById(R.id.txt_per_toefl);
                txt_per_toefl.setText(activity.getString(R.string.word_complete, finalToefl));

                final TextView txt_per_toefl_oxford = activity.findViewById(R.id.txt_per_oxford);
                txt_per_toefl_oxford.setText(activity.getString(R.string.word_complete, finalOxford));
            }
        });
    }
}
