/*
 * The constructor inflates review_page, fills the three texts from the entry, wires the card tap
 * and the sound button, and then calls reload to start the meaning delay. The delayed reveal is
 * the showMean runnable posted on this view's own handler. Each path that reveals or restarts
 * removes it first, so at most one reveal is pending, and detaching removes it so it does not run
 * on a card that is gone. The sound button hands the listener a new WordDetailEntry built from
 * this card's entry through showDetail.
 */
package app.dialog.ops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;

/**
 * One flashcard of the review screen: the word and its pronunciation, with the meaning shown after
 * the delay chosen in the review settings ("ReviewSettingDelayDisplay", a position in
 * review_setting_delay_display_value, in seconds). Tapping the card shows the meaning at once;
 * the sound button plays the word through the hosting WordDetailListener.
 */
@SuppressLint("ViewConstructor")
public class ReviewPageView extends LinearLayout {
    public final WordEntry entry;
    public final WordItemView.WordDetailListener listener;
    public TextView wordText;
    public TextView proText;
    public TextView meanText;
    public Handler handler = new Handler();
    public Runnable showMean = new Runnable() {
        @Override
        public void run() {
            meanText.setVisibility(VISIBLE);
        }
    };

    public ReviewPageView(Context context, WordEntry entry, WordItemView.WordDetailListener listener) {
        super(context);
        this.entry = entry;
        this.listener = listener;
        View view = inflate(context, R.layout.review_page, this);
        wordText = view.findViewById(R.id.txtWord);
        proText = view.findViewById(R.id.txtPro);
        meanText = view.findViewById(R.id.txtMean);
        wordText.setText(entry.getDisplayWord());
        proText.setText(entry.getPro());
        meanText.setText(entry.getMean());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending delayed reveal before showing the meaning now, so the delay
                // does not run it again later.
                handler.removeCallbacks(showMean);
                showMean.run();
            }
        });
        view.findViewById(R.id.btnSound).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and then the button does nothing.
                if (ReviewPageView.this.listener != null) {
                    ReviewPageView.this.listener.showDetail(getWordDetailEntry());
                }
            }
        });
        reload();
    }

    /**
     * Applies the review settings again, restarting the meaning delay.
     */
    public void reload() {
        handler.removeCallbacks(showMean);
        int[] delays = getResources().getIntArray(R.array.review_setting_delay_display_value);
        // A missing setting counts as position 0, the first delay in the array.
        int position = getContext().getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("ReviewSettingDelayDisplay", 0);
        // Positions past the end take the last delay, and an empty array means no delay; with
        // values {0, 3, 5} and position 7 the index is min(7, 2) = 2, so 5 seconds.
        int seconds = delays.length == 0 ? 0 : delays[Math.min(position, delays.length - 1)];
        // Zero seconds shows the meaning at once; otherwise it is hidden but keeps its space, and
        // the reveal is posted after seconds * 1000 ms, computed as a long.
        if (seconds > 0) {
            meanText.setVisibility(INVISIBLE);
            handler.postDelayed(showMean, seconds * 1000L);
        } else {
            meanText.setVisibility(VISIBLE);
        }
    }

    public WordDetailEntry getWordDetailEntry() {
        return new WordDetailEntry(entry);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(showMean);
        super.onDetachedFromWindow();
    }
}
