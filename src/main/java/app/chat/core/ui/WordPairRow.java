package app.chat.core.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.lib.common.translate.TranslateLauncher;

/**
 * One row of the word list of TranslateActivity: two words side by side. Tapping a word looks it
 * up, in the dictionary app when the language is Vietnamese and in the dictionary popup
 * otherwise. An empty word leaves its half of the row blank.
 */
public class WordPairRow extends LinearLayout {
	public final Activity activity;
	public final TextView firstWord;
	public final TextView secondWord;

	public WordPairRow(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(HORIZONTAL);
		firstWord = addWordView();
		secondWord = addWordView();
	}

	public TextView addWordView() {
		TextView view = new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setPadding(10, 20, 10, 20);
		addView(view, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	public void setWords(String first, String second) {
		bind(firstWord, first);
		bind(secondWord, second);
	}

	public void bind(TextView view, final String word) {
		view.setText(word);
		view.setOnClickListener(word.equals("") ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String language = AppSettings.getLanguage(activity);
				if (language.equals("")) language = AppUtils.getLanguageCode();
				if (language.equals("vi")) {
					AppUtils.lookUpWord(word, activity);
				} else {
					TranslateLauncher.launch(activity, word);
				}
			}
		});
	}
}
