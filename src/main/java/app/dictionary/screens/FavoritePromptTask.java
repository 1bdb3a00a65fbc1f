package app.dictionary.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import app.dictionary.db.DictionaryDbHelper;
import app.chat.net.AppSettings;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.FavoriteActivity_2;

/**
 * Background task that may prompt the user to log in once the favorites count reaches {@code 5},
 * and to upgrade once it exceeds {@code 200}. Each prompt is shown at most {@code 5} times
 * (counted in shared preferences) and only on a roughly one-in-three chance.
 */
public class FavoritePromptTask implements Runnable {
    /** Reference to the hosting {@link FavoriteActivity_2} instance. */
    public final FavoriteActivity_2 activity;

    /**
     * Creates a new {@code FavoritePromptTask} for the given activity.
     *
     * @param activity The {@link FavoriteActivity_2} that created this task.
     */
    public FavoritePromptTask(FavoriteActivity_2 activity) {
        this.activity = activity;
    }

    /**
     * Queries the favorite count from the local database and posts a login prompt dialog if the
     * count is at least {@code 5}, fewer than {@code 5} login prompts have been shown, and the
     * current time in milliseconds is divisible by {@code 3}. Afterwards, if no login prompt was
     * posted or the user is not VIP, posts an upgrade prompt under the same limits once the count
     * exceeds {@code 200}.
     */
    @Override
    public void run() {
        // This runs off the UI thread. Dialogs and preference writes are posted to the UI thread
        // below.
        DictionaryDbHelper dbHelper = new DictionaryDbHelper(activity);
        int favCount = dbHelper.countFavorites();
        dbHelper.closeDb();
        boolean shown = false;
        // The login prompt needs at least 5 favorites and fewer than 5 earlier login prompts.
        if (favCount >= 5) {
            SharedPreferences pref = activity.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
            int loginCount = pref.getInt("COUNT_ASK_LOGIN_FAV", 0);
            if (loginCount < 5) {
                // Roughly one run in three passes this time check, so a qualifying user is not
                // asked every time.
                if (System.currentTimeMillis() % 3 == 0) {
                    // Set before posting, so the upgrade check below sees it even though the
                    // dialog has not appeared yet.
                    shown = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences.Editor
                                    editor = activity.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit();
                            // Writes the value read before posting plus one (read 2, write 3). It
                            // is bumped even when the activity is finishing and no dialog shows.
                            editor.putInt("COUNT_ASK_LOGIN_FAV", (loginCount + 1));
                            editor.apply();

                            if (!activity.isFinishing()) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle(R.string.app_name)
                                        .setMessage(R.string.login_ask)
                                        .setPositiveButton(R.string.login_btn, new SignInDialogClickListener(activity))
                                        .setNegativeButton(R.string.btnCancel, null);
                                alertDialogBuilder.show();
                            }
                        }
                    });

                }
            }
        }

        // The upgrade prompt is skipped only when a login prompt was posted on this run and the
        // user is VIP. Otherwise both prompts can be posted in one run.
        if (!shown || !AppSettings.isVip(activity)) {
            if (favCount > 200) {
                SharedPreferences pref = activity.getSharedPreferences("MY_REF", Context.MODE_PRIVATE);
                int count = pref.getInt("COUNT_ASK_UPGRADE", 0);
                if (count < 5) {
                    // A separate time read from the login check, so both checks may pass on the
                    // same run.
                    if (System.currentTimeMillis() % 3 == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences.Editor
                                        editor = activity.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit();
                                editor.putInt("COUNT_ASK_UPGRADE", (count + 1));
                                editor.apply();

                                if (!activity.isFinishing()) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                    alertDialogBuilder.setTitle(R.string.app_name)
                                            .setMessage(R.string.upgrade_ask_fav)
                                            .setPositiveButton(R.string.upgrade_btn, new UpgradeDialogClickListener(activity))
                                            .setNegativeButton(R.string.btnCancel, null);
                                    alertDialogBuilder.show();
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
