/*
 * Shows one search suggestion as a row with an icon, the word and, for some entries, a meaning and
 * pronunciation. Entries whose word starts with a dot get the history icon and show meaning and
 * pronunciation; all others get the search icon and show only the word. The constructor inflates
 * the layout, wires the commit button and calls showEntry; showEntry can be called again later to
 * show another entry in the same row. Pressing the commit button passes the current entry's word
 * to the listener set through setIF_SearchItem, if one is set.
 */
package app.dialog.ops;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;

@SuppressLint("ViewConstructor")
public class QuickSearchView extends LinearLayout {
    public QuickSearchListener listener;
    public WordEntrySearch entry;
    public TextView wordText;
    public TextView meanText;
    public TextView proText;
    public ImageView typeImage;
    public View commitButton;

    public QuickSearchView(Context context, WordEntrySearch entry) {
        super(context);
        this.entry = entry;
        boolean isService = context instanceof Service;
        View root = inflate(context, R.layout.search_layout_quick, this);
        this.wordText = root.findViewById(R.id.txtWord);
        this.meanText = root.findViewById(R.id.txtMean);
        this.proText = root.findViewById(R.id.txtPro);
        this.typeImage = root.findViewById(R.id.imgType);
        this.commitButton = root.findViewById(R.id.btnCommitSearch);
        // The click reads the entry field when it happens, so it uses whatever entry showEntry
        // bound last.
        this.commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onWordSubmitted(QuickSearchView.this.entry.getWord().replace(".", ""));
            }
        });
        showEntry(entry);
    }

    @SuppressLint("SetTextI18n")
    public void showEntry(WordEntrySearch entry) {
        // A null entry leaves the row, and the entry field, as they were.
        if (entry == null)
            return;
        this.entry = entry;
        String word = entry.getWord();
        // The marker is one or two leading dots: "..hello" and ".hello" both display as "hello",
        // while the meaning and pronunciation fields become visible.
        if (word.startsWith(".")) {
            this.typeImage.setImageResource(R.drawable.history_av);
            if (word.startsWith(".."))
                word = this.entry.getWord().substring(2);
            else
                word = this.entry.getWord().substring(1);
            this.meanText.setVisibility(View.VISIBLE);
            this.meanText.setText(this.entry.getMean());
            // An empty pronunciation hides its field, so the row does not keep a blank line.
            if (!this.entry.getPro().equals("")) {
                this.proText.setVisibility(View.VISIBLE);
                this.proText.setText(this.entry.getPro());
            } else
                this.proText.setVisibility(View.GONE);
        } else {
            this.typeImage.setImageResource(R.drawable.search_av);
            this.meanText.setVisibility(View.GONE);
            this.proText.setVisibility(View.GONE);
        }
        // Underscores are removed in both branches, so ".hi_there" shows as "hithere".
        word = word.replace("_", "");
        this.wordText.setText(word);
    }

    public void setIF_SearchItem(QuickSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The commit button calls onWordSubmitted; nothing in this class calls onEntrySelected.
     */
    public interface QuickSearchListener {
        void onWordSubmitted(String word);

        void onEntrySelected(WordEntrySearch entrySelected);
    }
}
