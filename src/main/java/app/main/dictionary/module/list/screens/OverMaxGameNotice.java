package app.main.dictionary.module.list.screens;

import android.widget.Toast;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

/**
 * Tells the learner that only the first max words of the page go to the practice.
 */
public class OverMaxGameNotice implements Runnable {
    public final ListWordActivity_2 activity;
    public final int max;

    public OverMaxGameNotice(ListWordActivity_2 activity, int max) {
        this.activity = activity;
        this.max = max;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, activity.getString(R.string.over_max_game, max), Toast.LENGTH_LONG).show();
        }
    }
}
