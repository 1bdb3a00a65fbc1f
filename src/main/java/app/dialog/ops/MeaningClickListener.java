/*
 * On click, lists the owning dialog's meanings in a single-choice alert. When there are none it
 * shows an error alert with an OK button instead. Both alerts are shown through the owner's
 * showAlert.
 */
package app.dialog.ops;

import android.app.AlertDialog;
import android.view.View;

import com.tidee.ironservice.R;

public class MeaningClickListener implements View.OnClickListener {
    public final WordActionDialog owner;

    public MeaningClickListener(WordActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CharSequence[] meanings = WordActionDialog.getMeanings(owner);
        WordActionDialog requester = owner;
        if (requester.getContext() == null) return;
        // A null array and an empty one are treated the same.
        if (meanings == null || meanings.length == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requester.getContext());
            builder.setTitle(R.string.error_title).setPositiveButton(R.string.btnOK, new ErrorDismissListener(requester));
            requester.showAlert(builder);
            return;
        }
        AlertDialog.Builder builderList = new AlertDialog.Builder(requester.getContext());
        builderList.setTitle(R.string.choose_mean_title);
        // Passing -1 preselects no item. MeaningChoiceListener gets the same array, so the chosen
        // index maps back to its meaning.
        builderList.setSingleChoiceItems(meanings, -1, new MeaningChoiceListener(requester, meanings));
        requester.showAlert(builderList);
    }
}
