package app.chat.core.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elvetra.libs.entry.Mean;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.elvetra.libs.translate.TranslateActivityV2;
import com.tidee.ironservice.R;

/**
 * Shows the translation of the sentence under it once the request (message id 7) has answered;
 * an empty answer shows the translate error text.
 */
public class TranslateCallback implements Handler.Callback {
	public final TranslateActivityV2 activity;

	public TranslateCallback(TranslateActivityV2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (activity.isFinishing()) return false;
		activity.progressBar.setVisibility(View.GONE);
		Mean mean = (Mean) ((WebserviceMess) msg.obj).getData();
		activity.exampleViView.setVisibility(View.VISIBLE);
		if (mean == null || mean.getMain() == null || mean.getMain().equals("")) {
			activity.exampleViView.setText(R.string.error_mess_translate);
		} else {
			activity.exampleViView.setText(mean.getMain());
		}
		return false;
	}
}
