/*
 * Shows one word in a kid-style layout: the word, its meaning and an image. Tapping the row opens
 * the word's details and tapping the star toggles the favorite, each only when the context
 * implements the matching interface. bind splits the entry's info string on semicolons. With at
 * least seven fields it loads an image from the cached package folder, using a salted hash of the
 * sixth field as the name, and otherwise from the entry's own image path. The favorite icon gets
 * its image and is then set GONE in every bind.
 */
package app.dialog.ops;

import static app.text.StringUtils.newBuilder;

import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.dialog.ops.WordItemView.WordDetailListener;
import app.dialog.ops.WordItemView.WordItemActions;
import app.text.StringUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;

import java.io.File;

public class KidWordView extends BaseWordView {
    public WordEntry wordEntry;
    public TextView wordText;
    public TextView meanText;
    public ImageView wordImage;
    public ImageView favoriteIcon;
    public Context context;

    public KidWordView(final Context context) {
        super(context);
        this.context = context;
        View layout = inflate(context, R.layout.word_layout_vip_kid, this);
        layout.setOnClickListener(v -> {
            if (context instanceof WordDetailListener) {
                // Built from the wordEntry field at click time, so it reflects the most recent
                // bind.
                WordDetailEntry detailEntry = new WordDetailEntry(wordEntry);
                ((WordDetailListener) context).showDetail(detailEntry);
            }
        });
        this.wordText = layout.findViewById(R.id.txtWord);
        this.meanText = layout.findViewById(R.id.txtMean);
        TextView noteText = layout.findViewById(R.id.txtNote);
        TextView typeText = layout.findViewById(R.id.txtType);
        TextView proText = layout.findViewById(R.id.txtPro);


        this.wordImage = layout.findViewById(R.id.img_word);

        this.favoriteIcon = layout.findViewById(R.id.iconFavorite);
        this.favoriteIcon.setOnClickListener(view -> {
            if (context instanceof WordItemActions) {
                WordItemActions actions = (WordItemActions) context;
                actions.toggleFavorite(wordEntry);
                // The icon is set from isFavorite after toggleFavorite returns, so it shows
                // whatever state the toggle left.
                if (wordEntry.isFavorite()) {
                    favoriteIcon.setImageResource(R.drawable.star_fill_yellow);
                } else {
                    favoriteIcon.setImageResource(R.drawable.star_line);
                }
            }
        });
    }

    @Override
    public void bind(WordEntry wordEntry) {
        // A null entry leaves the previous binding and all views as they were.
        if (wordEntry == null) return;
        this.wordEntry = wordEntry;

        this.wordText.setText(this.wordEntry.getWord());
        // String.split drops trailing empty strings, so an info string whose last fields are empty
        // yields fewer elements and can miss the seven-field image branch.
        String[] infor = this.wordEntry.getInfo().split(";");

        // meanText is only made visible here; an empty meaning clears the earlier text.
        if (!this.wordEntry.getMean().equals("")) {
            this.meanText.setVisibility(VISIBLE);
            this.meanText.setText(this.wordEntry.getMean());
        } else {
            this.meanText.setText("");
        }


        if (this.wordEntry.isFavorite()) {
            this.favoriteIcon.setImageResource(R.drawable.star_fill_yellow);
        } else {
            this.favoriteIcon.setImageResource(R.drawable.star_line);
        }

        this.favoriteIcon.setVisibility(GONE);

        if (infor.length >= 7) {
            // Example: for "a;b;c;d;e;pic;pk", infor[5] is "pic" and is hashed as the file name,
            // while the last field "pk" names the package folder.
            String hash = AppUtils.hashWithSalt("img", infor[5]);
            // The last field names the package that holds the images
            String pack = infor[infor.length - 1];
            String separator = File.separator;
            // Looks for the hashed name inside vip/<package>/images; null means the image is not
            // cached.
            File file = CacheFiles.getCachedFile(context, StringUtils.concat(newBuilder("vip"), separator, pack, separator, "images"), hash);
            String path;
            if (file != null) {
                path = newBuilder("file://").append(file.getAbsolutePath()).toString();
            } else {
                path = this.wordEntry.getImgPath_IncOnline(true, context, 150, true);
            }
            app.chat.AppUtils.loadImageUrl(context, path, wordImage, null);
        } else {
            // With fewer than seven fields the image is cleared, so a rebound view keeps no
            // picture from the previous word.
            this.wordImage.setImageDrawable(null);
        }


    }
}
