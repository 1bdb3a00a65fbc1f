/*
 * Spreads a TabLayout's tabs across its full measured width. After the normal measure pass it
 * reads each tab's content width, splits the leftover width equally among the tabs, and sets each
 * tab's minimum width to its content plus that share. The tabWidths buffer is kept between measure
 * passes, and an optional padding from the styled attributes goes on the left and right of every
 * tab.
 */
package com.naver.linewebtoon.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.naver.linewebtoon.AppStyleable;

public class ExpandableTabLayout extends TabLayout {

	/**
	 * One slot per tab plus a trailing total; a new array is made only when the tab count outgrows
	 * the current one.
	 */
	int[] tabWidths;
	/**
	 * -1 means no padding was given, so tab padding is left unchanged.
	 */
	int tabPadding;

	public ExpandableTabLayout(Context context) {
		super(context);
		tabPadding = -1;
	}

	public ExpandableTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppStyleable.ExpandableTabLayout, 0, 0);
		try {
			tabPadding = (int) a.getDimension(0, -1);
		} finally {
			a.recycle();
		}
	}

	public ExpandableTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppStyleable.ExpandableTabLayout, 0, 0);
		try {
			tabPadding = (int) a.getDimension(0, -1);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first child is treated as the strip that holds one view per tab.
		ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
		int count = slidingTabStrip.getChildCount();
		if (count == 0) {
			return;
		}
		// the last slot holds the sum of all tab widths
		if (tabWidths == null || tabWidths.length < count + 1) {
			tabWidths = new int[count + 1];
		} else {
			tabWidths[count] = 0;
		}
		for (int i = 0; i < count; i++) {
			ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(i);
			// Takes the width of the tab's second child; if that is 0 it falls back to the
			// android.R.id.text1 view, and a failed lookup counts as 0.
			tabWidths[i] = tabView.getChildAt(1).getMeasuredWidth();
			try {
				if (tabWidths[i] == 0) {
					tabWidths[i] = slidingTabStrip.getChildAt(i).findViewById(android.R.id.text1).getMeasuredWidth();
				}
			} catch (Exception e) {
				tabWidths[i] = 0;
			}
			tabWidths[count] += tabWidths[i];
		}
		float extraSpace = getMeasuredWidth() - tabWidths[count];
		float maxExtraSpace = extraSpace / count;
		int extra = (int) maxExtraSpace;
		// Example: width 1002 with four tabs of 100, 150, 150 and 200 leaves 402, which is 100.5
		// per tab, so extra is 100 and remainder is 2; the minimum widths are 200, 250, 250 and
		// 302, which add up to 1002.
		int remainder = (int) ((maxExtraSpace - (int) maxExtraSpace) * count);
		for (int i = 0; i < count; i++) {
			ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(i);
			tabView.setMinimumWidth(extra + tabWidths[i] + (i == count - 1 ? remainder : 0));
			if (tabPadding != -1) {
				tabView.setPadding(tabPadding, 0, tabPadding, 0);
			}
		}
	}

}
