/*
 * Builds one page per entry when the ViewPager asks for it. instantiateItem creates a PageView for
 * the position, adds it to the container and returns that same view as the page key. So
 * isViewFromObject is a plain identity test, and destroyItem removes exactly that view. Each page
 * keeps the adapter so its sound button can reach the shared entry list and player.
 */
package app.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import java.util.ArrayList;

/**
 * Review pages of the learning app's words, one PageView per word, tagged with its position. All
 * pages play their audio through the adapter's one player, which the screen releases.
 */
public class ReviewPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<EntryProWord> entries;
    /**
     * Created together with the adapter and shared by every page's sound button, so all words play
     * through this single player.
     */
    public MediaPlayer player = new MediaPlayer();

    public ReviewPagerAdapter(Context context, ArrayList<EntryProWord> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * One word: its text, pronunciation and meaning; the sound button plays its audio.
     */
    @SuppressLint("ViewConstructor")
    public static class PageView extends LinearLayout {
        public final EntryProWord entry;
        public final ReviewPagerAdapter adapter;

        public PageView(Context context, final EntryProWord entry, final ReviewPagerAdapter adapter) {
            super(context);
            this.entry = entry;
            this.adapter = adapter;
            // Inflating into this attaches the layout's views as children of the page, so
            // findViewById on the returned view finds them.
            View view = inflate(context, R.layout.review_page, this);
            ((TextView) view.findViewById(R.id.txtWord)).setText(entry.getName());
            ((TextView) view.findViewById(R.id.txtPro)).setText(entry.getPro());
            ((TextView) view.findViewById(R.id.txtMean)).setText(entry.getMean());
            view.findViewById(R.id.btnSound).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry.playAudio(adapter.entries, adapter.player);
                }
            });
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing when the pager asks for the count.
        return entries == null ? 0 : entries.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageView page = new PageView(context, entries.get(position), this);
        // Tags the page with its position, which code holding the page view can read back through
        // getTag.
        page.setTag(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
