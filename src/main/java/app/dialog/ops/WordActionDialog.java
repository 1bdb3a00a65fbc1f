package app.dialog.ops;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.quicksearch.overlay.QuickSearchPanel2;

import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.tidee.ironservice.R;

import java.util.ArrayList;

/**
 * The note page of a word's detail pager. It edits the note tab (the detail's last tab): every
 * change is saved by NoteTextWatcher, the clear button empties the note, and the meaning button
 * offers the word's meanings to copy into the note.
 */
public class WordActionDialog extends LinearLayout {
    /**
     * Implemented by the screens that host the pager; told after the note of the shown word was
     * saved.
     */
    public interface OverlayListener {
        void onEntryLoaded(WordDetailEntry entry);
    }

    public WordDetailEntry wordDetail;
    /**
     * The note tab being edited. Its content is the saved note and its new content the text being
     * typed.
     */
    public TabEntry contentView;
    public EditText editText;
    public View clearButton;
    public View meaningButton;
    /**
     * Asked first when back is released in the note box; null lets the key pass on.
     */
    public QuickSearchPanel2.BackPressListener backListener;

    public WordActionDialog(Context context, WordDetailEntry wordDetail, TabEntry noteTab,
                            QuickSearchPanel2.BackPressListener backListener) {
        super(context);
        this.wordDetail = wordDetail;
        this.contentView = noteTab;
        this.backListener = backListener;
        setOrientation(VERTICAL);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        Button meaning = new Button(context);
        meaning.setText(R.string.choose_mean_title);
        meaning.setOnClickListener(new MeaningClickListener(this));
        meaningButton = meaning;
        buttons.addView(meaning, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageButton clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher sees the empty text and deletes the saved note.
                editText.setText("");
            }
        });
        clearButton = clear;
        buttons.addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setHint(R.string.note);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The saved note is shown before the watcher is attached, so showing it saves nothing.
        String note = noteTab != null ? noteTab.getContent() : "";
        editText.setText(note);
        clearButton.setVisibility(note.equals("") ? View.GONE : View.VISIBLE);
        editText.addTextChangedListener(new NoteTextWatcher(this));
        editText.setOnKeyListener(new BackKeyListener(this));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * The meanings listed in the detail's first tab, or else its short meaning; empty when there
     * is none.
     */
    public static CharSequence[] getMeanings(WordActionDialog owner) {
        WordDetailEntry detail = owner.wordDetail;
        if (detail == null) return new CharSequence[0];
        if (detail.getTabEntries() != null && detail.getTabEntries().size() > 0) {
            TabEntry first = detail.getTabEntries().get(0);
            if (first.getType() == 1 || first.getType() == 5) {
                ArrayList<String> rows = first.getArrayMeanV2();
                if (rows != null && rows.size() > 0) {
                    return rows.toArray(new CharSequence[0]);
                }
            }
        }
        String mean = detail.getMean();
        if (mean == null || mean.trim().equals("")) return new CharSequence[0];
        return new CharSequence[]{mean.trim()};
    }

    /**
     * Puts the chosen meaning into the note: it replaces an empty note and goes on a new line
     * otherwise. The watcher then saves it.
     */
    public void addMeaning(CharSequence meaning) {
        String note = editText.getText().toString();
        if (note.trim().equals("")) {
            editText.setText(meaning);
        } else {
            editText.append("\n" + meaning);
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * Shows the alert over the host. Inside the quick-translate service there is no activity
     * window, so the alert gets an overlay window type.
     */
    public void showAlert(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        if (getContext() instanceof Service) {
            Window window = dialog.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }
}
