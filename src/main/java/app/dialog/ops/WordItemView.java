/*
 * List row for a dictionary word, used by several host activities; it finds out what a host
 * supports by checking which interfaces its context implements. bind fills the row from a
 * WordEntry, and every click listener reads the entry field afterwards, so bind must run before
 * any click. The sound buttons build WordDetailEntry objects and either hand them straight to the
 * host as WordDetailListener or start background lookups through lookupForms, LookupTask and
 * SplitLookupTask, which use the row's context and handler. The favorite button opens an action
 * and folder menu in FavoriteActivity_2 and otherwise toggles the favorite through
 * WordItemActions.
 */
package app.dialog.ops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.dictionary.db.DictionaryDbHelper;
import app.wordlist.listener.WordActionListener;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.ralberex.downloader.me.entry.WordEntryIrregular;
import com.elvetra.libs.ActivityEdittext;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.FavoriteActivity_2;

import java.util.ArrayList;

public class WordItemView extends BaseWordView {
    /**
     * The popup menu casts the context to this without a check, so FavoriteActivity_2 must
     * implement it; other hosts get toggleFavorite only when they implement it.
     */
    public interface WordItemActions {
        boolean isSelectionMode();
        void refresh();
        void moveToFirst(WordEntry entry);
        void delete(WordEntry entry);
        void markChecked(WordEntry entry);
        void moveToFolder(WordEntry entry, int folderId);
        void toggleFavorite(WordEntry entry);
    }

    /**
     * Hosts that implement this receive detail entries from the sound button and from the handler;
     * in other hosts the three sound buttons do nothing.
     */
    public interface WordDetailListener {
        void showDetail(WordDetailEntry entry);
    }

    /**
     * The entry is read when a delayed task runs, not when it is posted, so SplitLookupTask copies
     * whatever entry the row holds once its delay ends.
     */
    public WordEntry entry;
    public Context context;
    public TextView wordText;
    public TextView meanText;
    public TextView proText;
    public TextView noteText;
    public ImageView typeIcon;
    public ImageView soundButton;
    public ImageView favoriteButton;
    public ImageView noteButton;
    public TextView qkText;
    public TextView qkptText;
    public ImageView soundPButton;
    public ImageView soundPPButton;
    public WordActionListener wordListener;
    public View noteBox;
    public CheckBox checkBox;

    /**
     * The handler is bound to the looper of the thread that constructs the view. A message with
     * what 1 that carries a WordDetailEntry goes to the context's showDetail, and the cast
     * requires the context to implement WordDetailListener. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                Object object = msg.obj;
                if(object instanceof WordDetailEntry){
                    ((WordDetailListener)context).showDetail((WordDetailEntry)object);
                }
            }
            return false;
        }
    });

    public WordItemView(Context context) {
        super(context);
        // Without a WordActionListener host, taps on the word area and checkbox changes reach no
        // listener.
        if (context instanceof WordActionListener) {
            wordListener = (WordActionListener) context;
        }

        this.context = context;
        View view = View.inflate(context, R.layout.word_layout, this);

        View lnDetail = view.findViewById(R.id.ln_word_mean);
        lnDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(wordListener != null) {
                    wordListener.onEntryEdited(entry, false);
                }
            }
        });

        noteBox = view.findViewById(R.id.lnWordNote);

        wordText = view.findViewById(R.id.txtWord);
        meanText = view.findViewById(R.id.txtMean);
        proText = view.findViewById(R.id.txtPro);
        noteText = view.findViewById(R.id.txtNote);

        favoriteButton = view.findViewById(R.id.iconFavorite);
        noteButton = view.findViewById(R.id.iconNote);

        qkText = view.findViewById(R.id.txtWordQK);
        qkptText = view.findViewById(R.id.txtWordQKPT);
        typeIcon = view.findViewById(R.id.iconType);
        soundButton = view.findViewById(R.id.btnSound);
        soundPButton = view.findViewById(R.id.btnSoundP);
        soundPPButton = view.findViewById(R.id.btnSoundPP);

        checkBox = view.findViewById(androidx.appcompat.R.id.checkbox);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry's edit flag doubles as its checked state: bind copies it back to the
                // checkbox, and the listener is told so that the host can react.
                entry.setEdit(!entry.isEdit());
                bind(entry);
                if(wordListener != null){
                    wordListener.onDataChanged();
                }
            }
        });

        noteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an Activity; the result for request code 1272 goes to that
                // activity's onActivityResult, not to this view.
                Intent intent = new Intent(WordItemView.this.context, ActivityEdittext.class);
                intent.putExtra("data", entry.getNote());
                intent.putExtra("word", entry.getWord());
                intent.putExtra("type", entry.getType());
                intent.putExtra("label", context.getString(R.string.note));
                ((Activity)WordItemView.this.context).startActivityForResult(intent, 1272);
            }
        });

        soundButton.setEnabled(true);
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof WordDetailListener){
                    WordDetailEntry detailEntry;
                    // Type 3 entries are reversed: look up the meaning as the word
                    if(entry.getType() == 3){
                        WordEntry wordEntry = new WordEntry();
                        wordEntry.setWord(entry.getMean());
                        wordEntry.setMean(entry.getWord());
                        detailEntry = new WordDetailEntry(wordEntry);
                    } else {
                        detailEntry = new WordDetailEntry(entry);
                    }

                    ((WordDetailListener)context).showDetail(detailEntry);

                    // showMean set to true makes the bind call below reveal the meaning from now
                    // on.
                    entry.setShowMean(true);
                    bind(entry);

                    // Re-enable after a short delay unless the view was rebound to another word
                    soundButton.setEnabled(false);
                    // The runnable keeps the word that was clicked. If the row is rebound to
                    // another word within the 600 ms, bind has already re-enabled the button and
                    // the old runnable leaves it alone.
                    new Handler().postDelayed(new Runnable() {
                        private String word = entry.getWord();
                        @Override
                        public void run() {
                            if (soundButton != null && word.equals(entry.getWord())) {
                                soundButton.setEnabled(true);
                            }
                        }
                    }, 600);
                }
            }
        });

        soundPButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof WordDetailListener) {
                    // Only irregular entries carry the forms looked up here; for other entries the
                    // click does nothing.
                    if (entry instanceof WordEntryIrregular) {
                        lookupForms(WordItemView.this, ((WordEntryIrregular) entry).getQk());
                    }
                }
            }
        });

        soundPPButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof WordDetailListener) {
                    if (entry instanceof WordEntryIrregular) {
                        lookupForms(WordItemView.this, ((WordEntryIrregular) entry).getQkpt());
                    }
                }
            }
        });

        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WordItemView.this.context instanceof FavoriteActivity_2) {
                    // The row is highlighted while its menu is open, and the dismiss listener
                    // below restores a transparent background.
                    setBackgroundResource(R.color.yellow_trans);

                    PopupMenu popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_favorite_item, popup.getMenu());

                    DictionaryDbHelper db = null;
                    ArrayList<FolderEntry> folders = db.loadFolders(context);
                    popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu popupMenu) {
                            setBackgroundResource(R.color.transparent);
                        }
                    });

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menu_delete_item) {
                                ((WordItemActions) WordItemView.this.context).delete(entry);
                            } else if (item.getItemId() == R.id.menu_move_first) {
                                ((WordItemActions) WordItemView.this.context).moveToFirst(entry);
                            } else if (item.getItemId() == R.id.menu_check) {
                                // performClick is used instead of setChecked so that the checkbox
                                // listener runs, flips the edit flag and calls onDataChanged; the
                                // click is skipped when the box is already checked, so it is never
                                // unchecked here.
                                if (!checkBox.isChecked()) {
                                    checkBox.performClick();
                                }

                                // markChecked is deferred by 200 ms, after the checkbox click
                                // above has already set the entry's edit flag.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((WordItemActions) WordItemView.this.context).markChecked(entry);
                                    }
                                }, 200);
                            } else {
                                // Remaining menu items are folders, identified by folder id
                                for (FolderEntry f : folders) {
                                    // The folder's id is used as the menu item id, so the matched
                                    // item id is passed straight to moveToFolder.
                                    if (item.getItemId() == f.getId()) {
                                        ((WordItemActions) WordItemView.this.context).moveToFolder(entry, item.getItemId());
                                    }
                                }
                            }
                            // Returning true marks every item as handled, including ids that match
                            // no folder.
                            return true;
                        }
                    });

                    popup.show();
                } else if (WordItemView.this.context instanceof WordItemActions) {
                    ((WordItemActions) WordItemView.this.context).toggleFavorite(entry);

                    // The icon reads the entry's flag after toggleFavorite returns, so the host
                    // must update that flag before returning for the icon to match.
                    if(entry.isFavorite()) {
                        favoriteButton.setImageResource(R.drawable.star_fill_yellow);
                    } else {
                        favoriteButton.setImageResource(R.drawable.star_line);
                    }
                }
            }
        });
    }

    // Forms may be given as "a/b": the first is looked up now, the second after a delay
    public static void lookupForms(WordItemView view, String forms) {
        // For "was/were", "was" is looked up at once and "were" after 1500 ms, while "go" starts
        // only the first lookup; parts after the second are ignored.
        String[] s = forms.split("/");
        WordDetailEntry detailEntry = new WordDetailEntry(view.entry);
        detailEntry.setWord(s[0].trim());
        // The copy gets type 0 whatever the type of the row's entry.
        detailEntry.setType(0);
        // The first form is looked up on a fresh thread, with the view's context and handler
        // passed along.
        new Thread(new LookupTask(view, detailEntry)).start();

        if (s.length > 1) {
            // new Handler() binds to the calling thread's looper, so lookupForms must be called on
            // a thread that has one, such as the UI thread where the click listeners run.
            new Handler().postDelayed(new SplitLookupTask(view, s), 1500);
        }
    }

    @Override
    public void bind(WordEntry entry) {
        this.entry = entry;
        // The checkbox mirrors the edit flag, so a rebound row never keeps the previous entry's
        // check.
        checkBox.setChecked(entry.isEdit());
        if(entry instanceof WordEntryIrregular){
            WordEntryIrregular irregular = (WordEntryIrregular) entry;
            // The irregular block is shown or hidden on every bind because the same view can be
            // bound to either kind of entry in turn.
            findViewById(R.id.lnIrregular).setVisibility(VISIBLE);
            qkText.setText(irregular.getQk());
            qkptText.setText(irregular.getQkpt());
        } else {
            findViewById(R.id.lnIrregular).setVisibility(GONE);
        }

        // Underscores are dropped only from the displayed text; the entry's word, which the
        // lookups use, is not changed.
        wordText.setText(entry.getWord().replace("_", ""));

        // In FavoriteActivity_2 the star becomes a menu icon, matching the popup menu the button
        // opens there.
        if(this.context instanceof FavoriteActivity_2){
            favoriteButton.setImageResource(R.drawable.menu_dot);
        } else if(entry.isFavorite()){
            favoriteButton.setImageResource(R.drawable.star_fill_yellow);
        } else {
            favoriteButton.setImageResource(R.drawable.star_line);
        }

        // getNote must not return null, since equals is called on it; the same holds for getMean
        // and getPro below.
        if (entry.getNote().equals("")) {
            noteBox.setVisibility(GONE);
        } else {
            noteBox.setVisibility(VISIBLE);
        }
        noteText.setText(entry.getNote());

        // Re-enabling here undoes a disable still pending from the sound button for a previously
        // bound word.
        soundButton.setEnabled(true);
        // Entries of type 1 get no sound button.
        if(entry.getType() == 1){
            soundButton.setVisibility(GONE);
        } else {
            soundButton.setVisibility(VISIBLE);
        }

        typeIcon.setVisibility(GONE);
        // The meaning is hidden when it is empty or until showMean is set, which the sound button
        // does.
        if(entry.getMean().equals("") || !entry.isShowMean()){
            meanText.setVisibility(GONE);
        } else {
            meanText.setVisibility(VISIBLE);
            meanText.setText(entry.getMean());
        }

        // proText is checked for null because findViewById returns null when the inflated layout
        // has no view with that id.
        if(proText != null) {
            if (entry.getPro().equals("")) {
                proText.setVisibility(GONE);
            } else {
                proText.setVisibility(VISIBLE);
                proText.setText(entry.getPro());
            }
        }
    }
}
