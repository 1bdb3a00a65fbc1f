/*
 * Row in TranslateTextActivity's list of translated texts, filled by bind with a word and its
 * meaning. The sound button speaks through the activity's ttsEng, the star toggles the entry in
 * the favorites table and then starts a favorites backup, and in edit mode a delete button removes
 * the entry from both the activity's database and its adapter list. Every listener reads the entry
 * field at click time, so bind must run before any click.
 */
package app.dialog.ops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dictionary.db.DictionaryDbHelper;
import app.util.AppUtils;

import com.ralberex.downloader.me.entry.WordEntry;
import com.elvetra.libs.entry.WordEntryBase;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.TranslateTextActivity;

import java.util.Objects;

@SuppressLint("ViewConstructor")
public class TranslateWordView extends LinearLayout {
    public WordEntry entry;
    public TextView wordText;
    public TextView meanText;
    public ImageView favoriteButton;
    public ImageView soundButton;
    public View deleteButton;

    public TranslateWordView(Activity activity) {
        super(activity);
        // The layout is inflated into this view itself, so the lookups that follow search its
        // children.
        View view = View.inflate(activity, R.layout.translate_text_layout, this);
        wordText = view.findViewById(R.id.txtWord);
        meanText = view.findViewById(R.id.txtMean);
        soundButton = view.findViewById(R.id.btnSound);
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast is unchecked, so this view must live inside TranslateTextActivity.
                // Nothing is spoken while its ttsEng is null.
                TranslateTextActivity activity = (TranslateTextActivity) getContext();
                // Type 3 entries are reversed: the spoken text is the meaning
                if(entry.getType() == 3){
                    String text = entry.getMean();
                    if(activity.ttsEng != null){
                        activity.ttsEng.speak(text);
                    }
                } else {
                    String text = entry.getWord();
                    if(activity.ttsEng != null){
                        activity.ttsEng.speak(text);
                    }
                }
            }
        });

        favoriteButton = view.findViewById(R.id.iconFavorite);
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A helper is opened for each click and closed right after its single change.
                DictionaryDbHelper db = new DictionaryDbHelper(getContext());

                // The choice uses the flag before it is flipped below, so after the click the
                // table and the flag agree.
                if (entry.isFavorite()) {
                    db.removeFavorite(entry.getWord());
                } else {
                    db.addFavorite(entry);
                }

                db.closeDb();

                // Flipping the flag and rebinding updates the star icon without reloading anything
                // from the database.
                entry.setFavorite(!entry.isFavorite());
                bind(entry);

                // The backup runs after the table has been closed, so it sees the change just
                // made.
                AppUtils.backupFavorites(getContext(), false, null);
            }
        });

        deleteButton = view.findViewById(R.id.iconDelete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof TranslateTextActivity) {
                    TranslateTextActivity activity = (TranslateTextActivity) context;
                    WordEntryBase entry = (WordEntryBase) TranslateWordView.this.entry;

                    // Without db the stored row stays, but the on-screen list is still
                    // updated below.
                    if (activity.db != null && entry != null) {
                        activity.db.removeTranslateText(entry.getId());
                    }
                    // Throws if the activity has no adapter yet; in that case the table row has
                    // already been deleted above.
                    Objects.requireNonNull(activity.adapter);

                    if (entry != null) {
                        // Only the first entry with a matching id is removed, and breaking right
                        // after remove keeps the loop from going on over the changed list.
                        for (WordEntry e : activity.adapter.entries) {
                            if (e.getId() == entry.getId()) {
                                activity.adapter.entries.remove(e);
                                break;
                            }
                        }
                    }
                    // The adapter is notified even when nothing was removed, so the list is
                    // redrawn either way.
                    activity.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * bind can be called again for another entry; each call sets the favorite icon and the
     * visibility of all three buttons.
     */
    public void bind(WordEntry entry) {
        this.entry = entry;

        wordText.setText(entry.getWord());
        meanText.setText(entry.getMean());

        if(entry.isFavorite()){
            favoriteButton.setImageResource(R.drawable.star_fill_yellow);
        } else {
            favoriteButton.setImageResource(R.drawable.star_line);
        }

        // In edit mode only the delete button is shown
        if (entry.isEdit()) {
            deleteButton.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.GONE);
            soundButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
        }
    }
}
