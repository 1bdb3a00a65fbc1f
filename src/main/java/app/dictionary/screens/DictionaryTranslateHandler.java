package app.dictionary.screens;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TestActivity;

/**
 * Translation handler for the dictionary result TextView in {@link TestActivity}.
 */
public class DictionaryTranslateHandler implements Handler.Callback {
    /** Reference to the hosting {@link TestActivity} instance. */
    public final TestActivity activity;

    /**
     * Creates a new {@code DictionaryTranslateHandler} for the given activity.
     *
     * @param activity The {@link TestActivity} that created this handler.
     */
    public DictionaryTranslateHandler(TestActivity activity) {
        this.activity = activity;
    }

    /**
     * Processes the message, unwrapping the {@link WebserviceMess} payload to update the dictionary
     * result TextView on success or displaying an error string on failure.
     *
     * @param msg The {@link Message} containing the {@link WebserviceMess} payload.
     * @return {@code true} immediately if the activity is finishing, {@code false} otherwise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message consumed, so a closing activity's views are not
        // touched.
        if (activity.isFinishing()) {
            return true;
        }
        WebserviceMess wm = (WebserviceMess) msg.obj;
        TranslateEntry translation = (TranslateEntry) wm.getData();
        // The dictionary result is written into the view with id elvetra.
        TextView resultTextView = activity.findViewById(R.id.elvetra);
        // Missing or whitespace-only results show the error text. Otherwise the untrimmed result is shown.
        if (translation.getResult() != null && !translation.getResult().trim().equals("")) {
            resultTextView.setText(translation.getResult());
        } else {
            resultTextView.setText("error dictionary");
        }
        // Returning false lets the owning Handler's handleMessage also run.
        return false;
    }
}
