package app.dictionary.screens;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TestActivity;

/**
 * Translation handler for the {@code @id/lv} TextView in {@link TestActivity}.
 */
public class LvTranslateHandler implements Handler.Callback {
    /** Reference to the hosting {@link TestActivity} instance. */
    public final TestActivity activity;

    /**
     * Creates a new {@code LvTranslateHandler} for the given activity.
     *
     * @param activity The {@link TestActivity} that created this handler.
     */
    public LvTranslateHandler(TestActivity activity) {
        this.activity = activity;
    }

    /**
     * Processes the {@link WebserviceMess} message, updating the {@code @id/lv} TextView on success
     * or displaying an error string on failure.
     *
     * @param msg The {@link Message} containing the {@link WebserviceMess} payload.
     * @return {@code true} immediately if the activity is finishing, {@code false} otherwise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as handled, so no view of a closing activity is
        // touched.
        if (activity.isFinishing()) {
            return true;
        }
        WebserviceMess wm = (WebserviceMess) msg.obj;
        TranslateEntry translation = (TranslateEntry) wm.getData();
        TextView lvTextView = activity.findViewById(R.id.lv);
        // A missing result, or one that is blank after trimming, counts as failure. A non-blank result is shown
        // untrimmed.
        if (translation.getResult() != null && !translation.getResult().trim().equals("")) {
            lvTextView.setText(translation.getResult());
        } else {
            lvTextView.setText("error lv");
        }
        // Returning false lets the owning Handler's own handleMessage run after this callback.
        return false;
    }
}
