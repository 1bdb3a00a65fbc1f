package app.dictionary.screens;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.dictionary.db.DictionaryDbHelper;
import app.chat.AppUtils;

import com.vn.telveno.e.v.ui.TranslateTextActivity;

/**
 * Click listener for the "Clear" button in the translate text history alert dialog shown by
 * {@link TranslateTextActivity}.
 *
 * <p>Deletes every row from the {@code translate_text_tbl} table, then reloads the history list
 * and performs a click on the activity's history button.</p>
 */
public class ClearTranslateTextClickListener implements DialogInterface.OnClickListener {
    /** Reference to the hosting {@link TranslateTextActivity} instance. */
    public final TranslateTextActivity activity;

    /**
     * Creates a new {@code ClearTranslateTextClickListener} for the given activity.
     *
     * @param activity The {@link TranslateTextActivity} that created this listener.
     */
    public ClearTranslateTextClickListener(TranslateTextActivity activity) {
        this.activity = activity;
    }

    /**
     * Deletes all rows from {@code translate_text_tbl}, reloads the history list, and performs a
     * click on the activity's history button.
     *
     * @param dialogInterface The dialog interface.
     * @param i The button index that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DictionaryDbHelper historyDb = activity.db;
        // Without a helper the delete is skipped, but the list is still reloaded and the button
        // still clicked.
        if (historyDb != null) {
            // Same lock the database helper uses for its own access
            synchronized ("DicDBNew") {
                // String literals are interned, so every synchronized block on the literal
                // "DicDBNew" shares this one monitor, whatever class it is in.
                SQLiteDatabase database = historyDb.db;
                if (database != null) {
                    try {
                        // A null where clause deletes every row. Failures are logged and
                        // swallowed.
                        database.delete("translate_text_tbl", null, null);
                    } catch (Exception e) {
                        AppUtils.logError("DicDBNew", "removeAllTranslateTextEntry\n" + e.toString(), historyDb.context);
                    }
                }
            }
        }
        // The reload happens after the lock is released and the delete has finished.
        activity.loadHistory();
        // performClick runs the button's click listener synchronously, as if it were tapped.
        activity.btnClearHistory.performClick();
    }
}
