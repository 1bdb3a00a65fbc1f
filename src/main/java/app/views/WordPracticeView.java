/*
 * Inflates one word row and shows a practice word, with its underscores removed, next to the
 * word's meaning.
 */
package app.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetra.libs.entry.WordEntryPractice;
import com.tidee.ironservice.R;

public class WordPracticeView extends LinearLayout {

  public Context context;
  public TextView localView;
  public TextView englishView;

  public WordPracticeView(Context context, WordEntryPractice entry) {
    super(context);
    this.context = context;
    View view = inflate(context, R.layout.item_word, this);
    englishView = (TextView) view.findViewById(R.id.txtEn);
    localView = (TextView) view.findViewById(R.id.txtLocal);

    bind(entry);
  }

  public void bind(WordEntryPractice entry) {
    // Every underscore is removed rather than replaced by a space, so a_b shows as ab.
    String word = entry.getWord().replace("_", "");
    englishView.setText(word);
    localView.setText(entry.getMean());
  }
}
