/*
 * Keeps a word's note in step with the owner dialog's edit text. After each edit it stores the
 * text as the content view's new content, shows or hides the clear button, and writes the change
 * to the note table. The last tab entry decides the write: empty stored content plus new text adds
 * a note, changed text updates it, and text emptied out deletes the word's note. Afterwards the
 * stored content takes the new value, an OverlayListener host is told, and a static flag asks the
 * word list to reload.
 */
package app.dialog.ops;

import app.chat.AppUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.text.StringUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralberex.downloader.me.entry.TabEntry;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

public class NoteTextWatcher implements TextWatcher {
    public final WordActionDialog owner;

    public NoteTextWatcher(WordActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable text) {
        String newContent = StringUtils.getText(owner.editText);
        // Text equal to the content view's saved content changes nothing and writes nothing.
        if (newContent.equals(owner.contentView.getContent())) return;

        owner.contentView.setNewContent(newContent);

        if (newContent.equals("")) {
            owner.clearButton.setVisibility(View.GONE);
        } else {
            owner.clearButton.setVisibility(View.VISIBLE);
        }

        // Save the note to the database on every change
        Context ctx = owner.getContext();
        // Saving needs more than one tab entry; with one or none only the view updates above
        // happen.
        if (owner.wordDetail != null && owner.wordDetail.getTabEntries() != null &&
            owner.wordDetail.getTabEntries().size() > 1) {
            // The last entry is the one edited; with three entries the index is 2.
            int curEntryId = owner.wordDetail.getTabEntries().size() - 1;
            if (curEntryId < 0) return;
            TabEntry entry = (TabEntry) owner.wordDetail.getTabEntries().get(curEntryId);
            DictionaryDbHelper helper = new DictionaryDbHelper(ctx);
            if (entry.getContent().equals("")) {
                if (!entry.getNewContent().equals("")) {
                    // New entry
                    helper.addNote(owner.wordDetail.getWord(),
                                   entry.getNewContent(), owner.wordDetail.getType());
                }
            } else {
                if (!entry.getNewContent().equals("")) {
                    if (!entry.getNewContent().equals(entry.getContent())) {
                        // Altered entry, so we want to update it
                        helper.updateNote(owner.wordDetail.getWord(),
                                          entry.getNewContent());
                    }
                } else {
                    // No more content, delete the note
                    String word = owner.wordDetail.getWord();
                    if (word != null && !word.equals("")) {
                        synchronized ("DicDBNew") {
                            SQLiteDatabase database = helper.db;
                            if (database != null) {
                                try {
                                    database.delete("note_tbl", "word = ?", new String[]{word});
                                } catch (Exception e) {
                                    AppUtils.logError("DicDBNew", "removeNoteEntry\n" + e.toString(), helper.context);
                                }
                            }
                        }
                    }
                }
            }
            // From here on, later edits are compared with the text just saved. A second identical
            // change writes nothing, and a note once added goes through update or delete next
            // time, not add.
            entry.setContent(entry.getNewContent());
            if (ctx instanceof WordActionDialog.OverlayListener) {
                ((WordActionDialog.OverlayListener)ctx).onEntryLoaded(owner.wordDetail);
            }
            helper.close();
            // Static flag, set after each save, for the word list screen to reload its data.
            ListWordActivity_2.needsReload = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
