/*
 * Stand-in for ViewPagerIndicator (com.viewpagerindicator.IconPagerAdapter), whose served build is
 * tied to the old support library: a pager adapter that gives an indicator icon per page.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /** The drawable resource shown for the page in the indicator. */
    int getIconResId(int index);

    int getCount();
}
