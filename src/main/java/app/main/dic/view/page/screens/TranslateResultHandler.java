package app.main.dic.view.page.screens;

import android.os.Handler;
import android.os.Message;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.vn.telveno.e.v.ui.TranslateTextActivity;

/**
 * Result of the direct translation (message 5). A translation is shown; an empty one sends the
 * same text through the web service translation instead.
 */
public class TranslateResultHandler implements Handler.Callback {
    public final TranslateTextActivity activity;

    public TranslateResultHandler(TranslateTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        TranslateEntry result = (TranslateEntry) ((WebserviceMess) msg.obj).getData();
        if (result.getResult() == null || result.getResult().trim().equals("")) {
            activity.translateByWebService(result.getQ(), result.getSource(), result.getTarget(), false);
        } else {
            activity.showTranslation(result.getResult());
        }
        return false;
    }
}
