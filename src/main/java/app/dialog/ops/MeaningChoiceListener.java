package app.dialog.ops;

import android.content.DialogInterface;

/**
 * Picking a meaning in the list closes the list and copies that meaning into the owner's note.
 */
public class MeaningChoiceListener implements DialogInterface.OnClickListener {
    public final WordActionDialog owner;
    public final CharSequence[] meanings;

    public MeaningChoiceListener(WordActionDialog owner, CharSequence[] meanings) {
        this.owner = owner;
        this.meanings = meanings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which < 0 || which >= meanings.length) return;
        owner.addMeaning(meanings[which]);
    }
}
