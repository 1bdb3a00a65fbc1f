package com.naver.linewebtoon.webtoon;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pager of one fragment per item. With a right-to-left locale the pages run in reverse, so data
 * positions (the order of the items and of the tabs) and pager positions are converted with
 * toDataPosition / toPagerPosition.
 */
public abstract class BaseFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

	private final List<T> items = new ArrayList<>();

	public BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Replaces the items; call notifyDataSetChanged afterwards.
	 */
	public void setItems(List<T> newItems) {
		items.clear();
		if (newItems != null) {
			items.addAll(newItems);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Pages are rebuilt whenever the items change.
	 */
	@Override
	public int getItemPosition(@NonNull Object object) {
		return POSITION_NONE;
	}

	public int toDataPosition(int pagerPosition) {
		return isRtl() ? getCount() - 1 - pagerPosition : pagerPosition;
	}

	public int toPagerPosition(int dataPosition) {
		return isRtl() ? getCount() - 1 - dataPosition : dataPosition;
	}

	private static boolean isRtl() {
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}
}
