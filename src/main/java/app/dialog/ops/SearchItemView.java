/*
 * List row for a quick-search suggestion: bind shows the entry's word with a history or search
 * icon, and the two buttons report back through the QuickSearchView.QuickSearchListener given to
 * setIF_SearchItem. The delete button passes the whole entry to onEntrySelected, while the commit
 * button submits only the word with its dots removed. bind can be called again to show another
 * entry in the same row, and both listeners read the entry field at click time.
 */
package app.dialog.ops;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;

public class SearchItemView extends LinearLayout {

    public WordEntrySearch entry;
    public TextView wordText;
    public ImageView typeIcon;
    public View deleteButton;
    public View commitButton;

    public QuickSearchView.QuickSearchListener listener;

    public SearchItemView(Activity activity, WordEntrySearch entry) {
        super(activity);
        this.entry = entry;

        View view = View.inflate(activity, R.layout.vietanh_word_layout, this);

        wordText = view.findViewById(R.id.txtWord);
        typeIcon = view.findViewById(R.id.imgType);

        deleteButton = view.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEntrySelected(SearchItemView.this.entry);
            }
        });

        commitButton = view.findViewById(R.id.btnCommitSearch);
        commitButton.setVisibility(View.VISIBLE);

        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // replace strips every dot, not only the leading history marker, so ".a.b" is
                    // submitted as "ab".
                    listener.onWordSubmitted(SearchItemView.this.entry.getWord().replace(".", ""));
                }
            }
        });

        bind(entry);
    }

    public void bind(WordEntrySearch entry) {
        this.entry = entry;

        String word = entry.getWord();

        // Words starting with "." are history entries and can be deleted
        if (word.startsWith(".")) {
            typeIcon.setImageResource(R.drawable.history_va);
            // This is the same stripping the commit button does, so the shown text matches what is
            // submitted.
            word = word.replace(".", "");
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            typeIcon.setImageResource(R.drawable.search);
            deleteButton.setVisibility(View.GONE);
        }

        wordText.setText(word);
    }

    public void setIF_SearchItem(QuickSearchView.QuickSearchListener listener) {
        this.listener = listener;
    }
}
