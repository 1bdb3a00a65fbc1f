package app.dictionary.screens;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TestActivity;

/**
 * Translation handler for the {@code @id/googleapi} TextView in {@link TestActivity}.
 */
public class GoogleApiTranslateHandler implements Handler.Callback {
    /** Reference to the hosting {@link TestActivity} instance. */
    public final TestActivity activity;

    /**
     * Creates a new {@code GoogleApiTranslateHandler} for the given activity.
     *
     * @param activity The {@link TestActivity} that created this handler.
     */
    public GoogleApiTranslateHandler(TestActivity activity) {
        this.activity = activity;
    }

    /**
     * Processes the {@link WebserviceMess} message, updating the {@code @id/googleapi} TextView on
     * success or displaying an error string on failure.
     *
     * @param msg The {@link Message} containing the {@link WebserviceMess} payload.
     * @return {@code true} immediately if the activity is finishing, {@code false} otherwise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as handled, so the view of a closing activity is left
        // untouched.
        if (activity.isFinishing()) {
            return true;
        }
        WebserviceMess wm = (WebserviceMess) msg.obj;
        TranslateEntry translation = (TranslateEntry) wm.getData();
        TextView gooleApiTextView = activity.findViewById(R.id.googleapi);
        // Missing or whitespace-only results count as failure. Otherwise the untrimmed text is displayed.
        if (translation.getResult() != null && !translation.getResult().trim().equals("")) {
            gooleApiTextView.setText(translation.getResult());
        } else {
            gooleApiTextView.setText("error google api");
        }
        // Returning false lets the owning Handler's handleMessage also run for this message.
        return false;
    }
}
