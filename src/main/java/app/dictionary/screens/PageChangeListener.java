package app.dictionary.screens;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vn.telveno.e.v.ui.WordDetailActivityNew;

/**
 * Hides the sound buttons on the detail pager's last page, the note, and shows them on every other
 * page.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final WordDetailActivityNew activity;

    public PageChangeListener(WordDetailActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.pagerAdapter == null) return;
        if (position == activity.pagerAdapter.getCount() - 1) {
            activity.soundFrame.setVisibility(View.GONE);
        } else {
            activity.soundFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
