package app.chat.game;

import android.app.ProgressDialog;

import app.chat.practice.SaveProgressTask;

import com.elvetra.libs.practice.GamePracticeActivity;

/**
 * Saves the game results off the UI thread, as the listening practice does, then closes the screen.
 */
public class SaveWordsTask implements Runnable {
    public final GamePracticeActivity activity;
    public final ProgressDialog progressDialog;

    public SaveWordsTask(GamePracticeActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        SaveProgressTask.save(activity, activity.lifecycleHelper, activity.entries, activity.lesson, activity.category, progressDialog);
    }
}
