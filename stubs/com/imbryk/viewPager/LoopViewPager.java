/*
 * Stand-in for LoopViewPager (com.imbryk.viewPager.LoopViewPager), which no registry serves: an
 * AndroidX ViewPager whose pages wrap around, so that swiping past the last page shows the first
 * and back. Its adapter, current item and page listeners all speak in the caller's page numbers;
 * d(false) turns the wrapping off.
 */
package com.imbryk.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class LoopViewPager extends ViewPager {
    private PagerAdapter adapter;
    private boolean looping = true;
    private final Map<OnPageChangeListener, OnPageChangeListener> listeners = new HashMap<>();

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Once a swipe settles on one of the two extra pages at the ends, jump to the page it shows.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE || adapter == null || !loops()) return;
                int position = LoopViewPager.super.getCurrentItem();
                int count = adapter.getCount();
                if (position == 0) {
                    LoopViewPager.super.setCurrentItem(count, false);
                } else if (position == count + 1) {
                    LoopViewPager.super.setCurrentItem(1, false);
                }
            }
        });
    }

    /** Turns wrapping around on or off. */
    public void d(boolean looping) {
        this.looping = looping;
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    private boolean loops() {
        return looping && adapter.getCount() > 1;
    }

    private int toReal(int position) {
        if (adapter == null || !loops()) return position;
        int count = adapter.getCount();
        return ((position - 1) % count + count) % count;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        final PagerAdapter wrapper = new LoopAdapter();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
        if (loops()) {
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(adapter != null && loops() ? item + 1 : item, smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        OnPageChangeListener mapped = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(toReal(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        listeners.put(listener, mapped);
        super.addOnPageChangeListener(mapped);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener mapped = listeners.remove(listener);
        super.removeOnPageChangeListener(mapped != null ? mapped : listener);
    }

    /** The caller's adapter with one extra page at each end when wrapping. */
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return loops() ? adapter.getCount() + 2 : adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toReal(position), object);
        }
    }
}
