package app.dictionary.screens;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TestActivity;

/**
 * Translation handler for the {@code @id/google} TextView in {@link TestActivity}.
 */
public class GoogleTranslateHandler implements Handler.Callback {
    /** Reference to the hosting {@link TestActivity} instance. */
    public final TestActivity activity;

    /**
     * Creates a new {@code GoogleTranslateHandler} for the given activity.
     *
     * @param activity The {@link TestActivity} that created this handler.
     */
    public GoogleTranslateHandler(TestActivity activity) {
        this.activity = activity;
    }

    /**
     * Processes the {@link WebserviceMess} message, updating the {@code @id/google} TextView on
     * success or displaying an error string on failure.
     *
     * @param msg The {@link Message} containing the {@link WebserviceMess} payload.
     * @return {@code true} immediately if the activity is finishing, {@code false} otherwise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true consumes the message, so nothing runs against a closing activity.
        if (activity.isFinishing()) {
            return true;
        }
        WebserviceMess wm = (WebserviceMess) msg.obj;
        TranslateEntry translation = (TranslateEntry) wm.getData();
        TextView googleTextView = activity.findViewById(R.id.google);

        // A missing result, or a blank one after trimming, shows the error text. A non-blank result is shown as
        // received, untrimmed.
        if (translation.getResult() != null && !translation.getResult().trim().equals("")) {
            googleTextView.setText(translation.getResult());
        } else {
            googleTextView.setText("error google");
        }
        // Returning false lets the owning Handler's handleMessage run as well.
        return false;
    }
}
