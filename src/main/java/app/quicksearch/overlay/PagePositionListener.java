/*
 * Keeps the sound controls in step with the word-detail pager. Selecting the last page hides the
 * panel's sound frame, and selecting any other page shows it. Scroll callbacks do nothing.
 */
package app.quicksearch.overlay;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PagePositionListener implements ViewPager.OnPageChangeListener {
    public final QuickSearchPanel panel;
    public PagePositionListener(QuickSearchPanel panel) {
        this.panel = panel;
    }
    @Override
    public void onPageSelected(int position) {
        // The count is read from whatever adapter the panel holds at the moment of selection, and
        // the handler replaces that adapter on each load.
        if (position==panel.pagerAdapter.getCount()-1) {
            panel.soundFrame.setVisibility(View.GONE);
        }else panel.soundFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        //not implemented
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        //not implemented
    }
}
