/*
 * Builds a fresh ReviewPageView each time the ViewPager asks for a position, gives it that word
 * and the shared listener, and detaches it when the pager destroys it. Pages are not reused, so a
 * page's state lasts only while the pager keeps it attached.
 */
package app.search.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.dialog.ops.ReviewPageView;
import app.dialog.ops.WordItemView;

import com.ralberex.downloader.me.entry.WordEntry;

import java.util.ArrayList;

/**
 * Flashcard pages of the review screen, one ReviewPageView per word. Each page is tagged with its
 * position so the screen can find it with findViewWithTag.
 */
public class ReviewPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<WordEntry> words;
    public final WordItemView.WordDetailListener listener;

    public ReviewPagerAdapter(Context context, ArrayList<WordEntry> words, WordItemView.WordDetailListener listener) {
        this.context = context;
        this.words = words;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null word list gives an empty pager instead of failing.
        return words == null ? 0 : words.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ReviewPageView page = new ReviewPageView(context, words.get(position), listener);
        // The tag is the boxed Integer position, so findViewWithTag needs an equal Integer, not a
        // string.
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
        // Identity is enough because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
