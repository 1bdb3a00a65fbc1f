/*
 * Shows one word in the VIP layout: word, type, pronunciation, example pair, explanation, meaning,
 * note, favorite star and image, plus a checkbox that marks the entry for editing. Clicks go to
 * the context when it implements WordActionListener (meaning or note edits, data changes),
 * WordDetailListener (the sound button opens details) or WordItemActions (favorite toggle). bind
 * reads the semicolon-separated info string by position: field 0 is the type, 2 and 3 the example
 * pair, 6 the explanation, the last field the image package and field 5 a fallback image name.
 * Touching the word, example or explanation text looks up the word under the finger.
 */
package app.dialog.ops;

import static app.text.StringUtils.newBuilder;

import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.dialog.ops.WordItemView.WordDetailListener;
import app.dialog.ops.WordItemView.WordItemActions;
import app.text.StringUtils;
import app.wordlist.listener.WordActionListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;

import java.io.File;

public class VipWordView extends BaseWordView implements View.OnTouchListener {
    public WordEntry wordEntry;
    public TextView wordText;
    public TextView typeText;
    public TextView proText;
    public TextView exampleText;
    public TextView exampleViText;
    public ImageView wordImage;
    public CheckBox editCheckBox;
    public TextView meanText;
    public TextView noteText;
    public ImageView noteIcon;
    public View soundButton;
    public View noteLayout;
    public ImageView favoriteIcon;
    public TextView explainText;
    public WordActionListener listener;
    public Context context;

    @SuppressLint("ClickableViewAccessibility")
    public VipWordView(final Context context) {
        super(context);
        if (context instanceof WordActionListener) {
            // Cached once at construction for the note icon and the checkbox; the meaning click
            // checks the context again each time.
            this.listener = (WordActionListener) context;
        }
        this.context = context;
        View layout = inflate(context, R.layout.word_layout_vip, this);
        View meanCanvas = layout.findViewById(R.id.ln_word_mean);
        meanCanvas.setOnClickListener(v -> {
            if (VipWordView.this.context instanceof WordActionListener) {
                WordActionListener listener = (WordActionListener) VipWordView.this.context;
                // The meaning area passes false where the note icon passes true.
                listener.onEntryEdited(VipWordView.this.wordEntry, false);
            }
        });
        this.noteLayout = layout.findViewById(R.id.lnWordNote);
        this.wordText = layout.findViewById(R.id.txtWord);
        this.wordText.setOnTouchListener(this);
        this.meanText = layout.findViewById(R.id.txtMean);
        this.noteText = layout.findViewById(R.id.txtNote);
        this.noteIcon = layout.findViewById(R.id.iconNote);
        this.typeText = layout.findViewById(R.id.txtType);
        this.proText = layout.findViewById(R.id.txtPro);
        this.exampleText = layout.findViewById(R.id.txtExEN);
        this.exampleText.setOnTouchListener(this);
        this.exampleViText = layout.findViewById(R.id.txtExVI);
        this.explainText = layout.findViewById(R.id.txtExplain);
        this.explainText.setOnTouchListener(this);


        this.wordImage = layout.findViewById(R.id.img_word);
        this.wordImage.setOnClickListener(v -> {
            if (wordEntry != null) {
                if (context != null) {
                    AppUtils.lookUpWord(wordEntry.getWord(), context);
                }
            }
        });

        this.favoriteIcon = layout.findViewById(R.id.iconFavorite);


        this.noteIcon.setOnClickListener(view -> {
            if (listener != null) {
                listener.onEntryEdited(wordEntry, true);
            }
        });

        this.soundButton = layout.findViewById(R.id.btnSound);
        this.soundButton.setEnabled(true);
        this.soundButton.setOnClickListener(v -> {
            if (VipWordView.this.context instanceof WordDetailListener) {
                WordDetailEntry detailEntry = new WordDetailEntry(wordEntry);
                ((WordDetailListener) VipWordView.this.context).showDetail(detailEntry);


                // Stays disabled until the delayed runnable below turns it back on after 600 ms.
                VipWordView.this.soundButton.setEnabled(false);


                // Re-enable the button only if the same word is still shown
                new Handler().postDelayed(new Runnable() {
                    // Captures the word at click time. If bind shows another word within the 600
                    // ms, run leaves the button alone, and bind has already re-enabled it for the
                    // new word.
                    private String word = VipWordView.this.wordEntry.getWord();

                    @Override
                    public void run() {
                        if (soundButton != null && word.equals(VipWordView.this.wordEntry.getWord())) {
                            VipWordView.this.soundButton.setEnabled(true);
                        }
                    }
                }, 600);

            }
        });

        // The checkbox id comes from the AppCompat library's resources, not the app's own.
        this.editCheckBox = layout.findViewById(androidx.appcompat.R.id.checkbox);
        this.editCheckBox.setOnClickListener(v -> {
            // Flips the entry's edit flag; bind later sets the checkbox from isEdit, so the two
            // stay in step across rebinds.
            wordEntry.setEdit(!wordEntry.isEdit());
            if (listener != null) {
                listener.onDataChanged();
            }
        });

        favoriteIcon.setOnClickListener(view -> {
            if (context instanceof WordItemActions) {
                WordItemActions actions = (WordItemActions) context;
                actions.toggleFavorite(wordEntry);
                if (wordEntry.isFavorite()) {
                    favoriteIcon.setImageResource(R.drawable.star_fill_yellow);
                } else {
                    favoriteIcon.setImageResource(R.drawable.star_line);
                }
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(WordEntry wordEntry) {
        this.wordEntry = wordEntry;
        // Re-enabled on every bind because a delay started for the previous word skips it once the
        // word differs.
        soundButton.setEnabled(true);
        editCheckBox.setChecked(this.wordEntry.isEdit());
        this.wordText.setText(this.wordEntry.getWord());
        String[] infor = this.wordEntry.getInfo().split(";");

        // Fields 0 to 5 are read only when at least six exist. Example: infor[0] "n" shows "(n.)
        // ", and a blank type clears the label.
        if (infor.length >= 6) {
            if (infor[0].trim().equals("")) {
                typeText.setText("");
            } else {
                typeText.setText(newBuilder("(").append(infor[0]).append(".) ").toString());
            }
            this.proText.setText(this.wordEntry.getPro());
            if (!infor[2].equals("")) {
                this.exampleText.setText(newBuilder("Ex: ").append(infor[2].trim()).toString());
                this.exampleViText.setText(infor[3].trim());
                this.exampleText.setVisibility(VISIBLE);
                this.exampleViText.setVisibility(VISIBLE);
            } else {
                this.exampleText.setVisibility(GONE);
                this.exampleViText.setVisibility(GONE);
            }
            // Field 6 is optional and goes through Html.fromHtml, so markup in it is rendered
            // after the bold "Explain:" label.
            if (infor.length > 6 && !infor[6].equals("")) {
                this.explainText.setText(Html.fromHtml(newBuilder("<b>Explain: </b>").append(infor[6]).toString()));
                this.explainText.setVisibility(VISIBLE);
            } else {
                this.explainText.setVisibility(GONE);
            }
        }

        if (!this.wordEntry.getMean().equals("")) {
            this.meanText.setVisibility(VISIBLE);
            this.meanText.setText(this.wordEntry.getMean());
        }

        // The note layout hides when the note is empty, but the text is set either way, so an old
        // note never stays behind.
        if (this.wordEntry.getNote().equals("")) {
            this.noteLayout.setVisibility(GONE);
        } else {
            this.noteLayout.setVisibility(VISIBLE);
        }
        this.noteText.setText(this.wordEntry.getNote());

        if (this.wordEntry.isFavorite()) {
            this.favoriteIcon.setImageResource(R.drawable.star_fill_yellow);
        } else {
            this.favoriteIcon.setImageResource(R.drawable.star_line);
        }

        // The image is tried in three steps: a cached file named from the hash of the word plus
        // "_ex.jpg" (for "apple", "apple_ex.jpg"), then one named from the hash of field 5, then
        // the entry's own image path. With fewer than seven fields bind leaves the image as it
        // was.
        if (infor.length >= 7) {
            // The last field names the package that holds the images
            String pack = infor[infor.length - 1];
            String hash = AppUtils.hashWithSalt("img", this.wordEntry.getWord() + "_ex.jpg");
            String separator = File.separator;
            File file = CacheFiles.getCachedFile(context, StringUtils.concat(newBuilder("vip"), separator, pack, separator, "images"), hash);
            if (file == null) {
                String newhash = AppUtils.hashWithSalt("img", infor[5]);

                file = CacheFiles.getCachedFile(context, "vip" + File.separator + pack + File.separator + "images", newhash);
            }
            String path;
            if (file != null) {
                path = newBuilder("file://").append(file.getAbsolutePath()).toString();
            } else {
                path = this.wordEntry.getImgPath_IncOnline(true, context, 150, false);
            }
            app.chat.AppUtils.loadImageUrl(context, path, wordImage, null);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        TextView word = (TextView) view;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            // Look up the word under the touch point
            int offset = word.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());

            String txt = word.getText().toString();

            String selectedWord = AppUtils.extractTextAround(txt, offset, true);

            // With no word at the touch point the event is returned unhandled.
            if (selectedWord == null || selectedWord.equals("")) return false;
            // "Ex" is the prefix bind puts before examples, so tapping it looks up "example"
            // instead.
            if (selectedWord.equals("Ex")) {
                selectedWord = "example";
            }

            AppUtils.lookUpWord(selectedWord, context);
        }
        // Returning true for ACTION_DOWN and the other events keeps the gesture with this listener
        // until ACTION_UP.
        return true;
    }
}
