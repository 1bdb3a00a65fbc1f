package app.lib.common.translate;

import android.app.Activity;
import android.content.Intent;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;

import com.elvetra.libs.translate.PopupDictionaryActivity;

/**
 * Opens the dictionary popup for a word, translated into the saved language or, when none is
 * saved, the phone's language. An empty word opens the popup's search box.
 */
public class TranslateLauncher {

	public static void launch(Activity activity, String word) {
		String language = AppSettings.getLanguage(activity);
		if (language.equals("")) language = AppUtils.getLanguageCode();
		Intent intent = new Intent(activity, PopupDictionaryActivity.class);
		intent.putExtra("EXTRA_WORD", word);
		intent.putExtra("EXTRA_TO", language);
		activity.startActivity(intent);
	}
}
