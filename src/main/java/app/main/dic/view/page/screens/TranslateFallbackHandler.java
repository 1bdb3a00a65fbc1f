package app.main.dic.view.page.screens;

import android.os.Handler;
import android.os.Message;

import com.ralberex.downloader.me.entry.TranslateEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TranslateTextActivity;

/**
 * Result of the last online fallback (message 8). When it is empty too, the translate error is
 * shown, which offers the offline model.
 */
public class TranslateFallbackHandler implements Handler.Callback {
    public final TranslateTextActivity activity;

    public TranslateFallbackHandler(TranslateTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        TranslateEntry result = (TranslateEntry) ((WebserviceMess) msg.obj).getData();
        if (result.getResult() == null || result.getResult().trim().equals("")) {
            activity.showTranslation(activity.getString(R.string.error_translate));
        } else {
            activity.showTranslation(result.getResult());
        }
        return false;
    }
}
