/*
 * Checks the word and meaning typed on the edit-word screen and copies the screen's fields into
 * the activity's entry object. If the word or meaning is blank after trimming, the matching error
 * dialog is shown and the entry is left as it was. Otherwise the word, meaning, type,
 * pronunciation and both example texts are set on the entry.
 */
package app.chat;

import android.view.View;

import com.elvetra.libs.BaseEditWordActivity;
import com.tidee.ironservice.R;

import app.text.StringUtils;

public class SaveWordClickListener implements View.OnClickListener {

    public final BaseEditWordActivity activity;

    public SaveWordClickListener(BaseEditWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String word = StringUtils.getTrimmedText(activity.wordEdit);
        String mean = StringUtils.getTrimmedText(activity.meanEdit);
        // The word is checked before the meaning, so when both are blank only the word error is
        // shown.
        if (word.equals("")) {
            AppUtils.showResourceDialog(R.string.error_no_enter_word, activity);
        } else if (mean.equals("")) {
            AppUtils.showResourceDialog(R.string.error_no_enter_mean, activity);
        } else {
            // These values are read again without trimming, so any spaces the user typed around
            // them are kept in the entry.
            String name = activity.wordEdit.getText().toString();
            String meaning = activity.meanEdit.getText().toString();
            String wordType = activity.typeEdit.getText().toString();
            // Pronunciation goes through a static field shared by every edit-word activity. It is
            // set before the checks below and then copied into the entry.
            BaseEditWordActivity.currentPronounce = activity.pronounceView.getText().toString();
            if (name.equals("")) {
                AppUtils.showResourceDialog(R.string.error_no_enter_word, activity);
            } else if (meaning.equals("")) {
                AppUtils.showResourceDialog(R.string.error_no_enter_mean, activity);
            } else {
                activity.entry.setName(name);
                activity.entry.setMean(meaning);
                activity.entry.setWordType(wordType);
                activity.entry.setPro(BaseEditWordActivity.currentPronounce);
                activity.entry.setExample_en(activity.exampleEdit.getText().toString());
                activity.entry.setExample_vi(activity.exampleLocalEdit.getText().toString());
            }
        }
    }
}
