/*
 * Reads the words on whatever thread runs it, then does the rest on the UI thread. There it drops
 * stale results, turns away lists too short for a game, and builds the GamePracticeActivity
 * intent. The intent carries the mode, lesson, colour, package entry, title and words. The
 * screen's progress is dismissed once the game starts or is refused.
 */
package app.main.dictionary.module.list.screens;

import android.content.Intent;
import android.widget.Button;

import app.chat.net.AppSettings;

import com.elvetra.libs.entry.EntryProLesson;
import com.elvetra.libs.practice.GamePracticeActivity;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.FavoriteActivity_2;
import com.vn.telveno.e.v.ui.ImportantWordActivity;
import com.vn.telveno.e.v.ui.ListWordActivity_2;
import com.vn.telveno.e.v.ui.PackageDetailActivity_2;
import com.vn.telveno.e.v.ui.RecentActivity_2;

import java.util.ArrayList;

/**
 * Picks up to 200 words of the current page off the UI thread and opens the game chosen by its
 * button: four images (mode 1), one image (mode 2) or example (mode 3). A game needs four words.
 * The load takes a task token when it is created, so a later load, a cancel or finish() drops its
 * result.
 */
public class GameStartTask implements Runnable {
    public final ListWordActivity_2 activity;
    public final int folderId;
    public final int wordCount;
    public final int type;
    /**
     * Compared with activity.taskToken on the UI thread; when they differ, this load's words are
     * thrown away unused.
     */
    public final int loadToken;

    public GameStartTask(ListWordActivity_2 activity, int folderId, int wordCount, int type) {
        this.activity = activity;
        this.folderId = folderId;
        this.wordCount = wordCount;
        this.type = type;
        this.loadToken = ListWordActivity_2.nextTaskToken(activity);
    }

    @Override
    public void run() {
        // The list is captured as a final local so the UI runnable can use it after this thread
        // ends.
        final ArrayList<WordEntry> wordEntries = activity.getWordsForGame(false, 200);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stale check returns without dismissing the progress; only the two later
                // exits dismiss it.
                if (activity.isFinishing() || loadToken != activity.taskToken) {
                    return;
                }
                // A result of three words, or none, shows the not-enough dialog with 4 filled in,
                // and no game starts.
                if (wordEntries == null || wordEntries.size() < 4) {
                    app.chat.AppUtils.showTextDialog(activity.getString(R.string.game_not_enough_word, 4), activity);
                    ListWordActivity_2.dismissProgress(activity);
                    return;
                }

                Intent intent = new Intent(activity.getApplicationContext(), GamePracticeActivity.class);
                // type is the pressed button's view id; any id other than the two image buttons,
                // the example button included, gives mode 3.
                if (type == R.id.btn_game_4_images) {
                    intent.putExtra("mode", 1);
                } else if (type == R.id.btn_game_1_image) {
                    intent.putExtra("mode", 2);
                } else {
                    intent.putExtra("mode", 3);
                }

                // Package words show their pictures only once the package is bought.
                if (activity.lesson != null && activity.lesson.isVip()) {
                    intent.putExtra("is_kid", activity.lesson.is_kid());
                    intent.putExtra("is_purchase", AppSettings.isPremium(activity) || app.util.AppUtils.hasSavedValue(activity, activity.lesson.getPackage_id()));
                }

                EntryProLesson lesson = activity.lesson;
                if (lesson == null) {
                    WordEntry first = wordEntries.get(0);
                    lesson = new EntryProLesson();
                    lesson.setId(first.getLesson_id());
                    lesson.setCate_id(first.getCate_id());
                }
                // When activity.lesson is set, these setters change that same object, so the
                // screen's own lesson gets the folder id and word count too.
                if (activity instanceof FavoriteActivity_2) {
                    lesson.setId(folderId);
                }
                lesson.setTotal_word(wordCount);

                intent.putExtra("color", activity.themeColor);
                intent.putExtra("entry", lesson);
                intent.putExtra("cate", activity.packageEntry);

                // The title is the pressed button's label plus a space, then the list's name;
                // screens not named below get only the label and the space.
                String title = ((Button) activity.findViewById(type)).getText().toString() + " ";
                if (activity instanceof FavoriteActivity_2) {
                    title += activity.getCurrentTitle();
                } else if (activity instanceof RecentActivity_2) {
                    title += activity.getString(R.string.btnRecentWord);
                } else if (activity instanceof ImportantWordActivity) {
                    title += ((ImportantWordActivity) activity).getListTitle();
                } else if (activity instanceof PackageDetailActivity_2) {
                    title += activity.lesson.getName();
                }
                intent.putExtra("title", title);
                intent.putExtra("entries", wordEntries);
                activity.startActivity(intent);
                ListWordActivity_2.dismissProgress(activity);
            }
        });
    }
}
