/*
 * Shows a title's status badges inside one image view, side by side. The two bind methods turn a
 * title into at most two drawable resource ids: a "new" badge, and one status badge where
 * "updated" beats "hiatus" and "hiatus" beats "completed". loadBadgeDrawables resolves the ids and
 * skips the -1 placeholder. applyBadgeDrawables then lays the results out left to right in a
 * LayerDrawable. The spacing and margins used for that layout are read from dimension resources
 * once, in each constructor.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.naver.linewebtoon.common.enums.WeekDay;
import com.naver.linewebtoon.main.model.HomeTitleItem;
import com.naver.linewebtoon.title.model.WebtoonTitle;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.List;

public class WebtoonBadgeView extends AppCompatImageView {

	/**
	 * Horizontal gap in pixels added after every badge, the last one included, in all width sums
	 * below.
	 */
	private final int badgeSpace;
	private int badgeLeftMargin;
	private int badgeTopMargin;

	public WebtoonBadgeView(Context context) {
		super(context);
		badgeSpace = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_space);
		badgeLeftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_left_margin);
		badgeTopMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_top_margin);
	}

	public WebtoonBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgeSpace = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_space);
		badgeLeftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_left_margin);
		badgeTopMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_top_margin);
	}

	public WebtoonBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		badgeSpace = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_space);
		badgeLeftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_left_margin);
		badgeTopMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_top_margin);
	}

	/**
	 * Returns null only for an empty argument list. The bind methods always pass two ids, so they
	 * get an array of zero to two drawables, never null.
	 */
	private Drawable[] loadBadgeDrawables(@DrawableRes int... badgeRes) {
		if(badgeRes.length == 0) {
			return null;
		}
		List<Drawable> badgeDrawables = new ArrayList<>();
		for(int res : badgeRes) {
			// -1 marks a badge that should not be shown for this title.
			if(res == -1){
				continue;
			}
			badgeDrawables.add(ContextCompat.getDrawable(getContext(), res));
		}
		return badgeDrawables.toArray(new Drawable[badgeDrawables.size()]);
	}

	/**
	 * A null array clears and hides the view. Otherwise each layer gets a left inset equal to the
	 * widths of the badges before it, and a right inset equal to the widths of the badges after
	 * it, so all layers share one total width. Example: left margin 6, space 4, widths 30 and 40.
	 * restWidth starts at 78. Layer 0 gets left 6 and right 44; layer 1 gets left 40 and right 0.
	 * Both total 80.
	 */
	private void applyBadgeDrawables(Drawable[] badgeDrawables) {
		if(badgeDrawables == null) {
			setImageDrawable(null);
			setVisibility(GONE);
		} else {
			int restWidth = 0;
			for(Drawable d : badgeDrawables) {
				restWidth += d.getIntrinsicWidth() + badgeSpace;
			}
			LayerDrawable layerDrawable = new LayerDrawable(badgeDrawables);
			int currentLeft = badgeLeftMargin;
			for(int i = 0; i<badgeDrawables.length; ++i) {
				// Subtracting first leaves only the width of the badges to the right of layer i.
				restWidth -= badgeDrawables[i].getIntrinsicWidth() + badgeSpace;
				layerDrawable.setLayerInset(i, currentLeft, badgeTopMargin, restWidth, 0);
				currentLeft += badgeDrawables[i].getIntrinsicWidth() + badgeSpace;
			}
			setImageDrawable(layerDrawable);
		}
	}

	public void bindHomeTitle(HomeTitleItem homeTitle, String unsubscribedTitleVisibleWeekDay) {
		// Compares against the enum constant's name, so a day value of "TERMINATION" suppresses
		// the completed badge.
		boolean isTerminationDay = WeekDay.TERMINATION.name().equals(unsubscribedTitleVisibleWeekDay);
		@DrawableRes
		int newBadgeDrawableRes = homeTitle.isNewTitle() ? R.drawable.ic_bedge_new : -1;
		@DrawableRes
		int finishBadgeDrawableRes = "TERMINATION".equals(homeTitle.getStatus()) && !isTerminationDay ? R.drawable.ic_status_completed : -1;
		@DrawableRes
		int hiatusBadgeDrawableRes = "REST".equals(homeTitle.getStatus()) ? R.drawable.ic_status_hiatus : finishBadgeDrawableRes;
		@DrawableRes
		int updateBadgeDrawableRes = homeTitle.isUpdated() ? R.drawable.ic_status_up : hiatusBadgeDrawableRes;
		Drawable[] badgeDrawables = loadBadgeDrawables(newBadgeDrawableRes, updateBadgeDrawableRes);
		applyBadgeDrawables(badgeDrawables);
	}

	/**
	 * Follows the same badge rules as bindHomeTitle, but reads the status from
	 * getRestTerminationStatus instead of getStatus.
	 */
	public void bindWebtoonTitle(WebtoonTitle webtoonTitle, String unsubscribedTitleVisibleWeekDay) {
		boolean isTerminationDay = WeekDay.TERMINATION.name().equals(unsubscribedTitleVisibleWeekDay);
		@DrawableRes
		int newBadgeDrawableRes = webtoonTitle.isNewTitle() ? R.drawable.ic_bedge_new : -1;
		@DrawableRes
		int finishBadgeDrawableRes = "TERMINATION".equals(webtoonTitle.getRestTerminationStatus()) && !isTerminationDay ? R.drawable.ic_status_completed : -1;
		@DrawableRes
		int hiatusBadgeDrawableRes = "REST".equals(webtoonTitle.getRestTerminationStatus()) ? R.drawable.ic_status_hiatus : finishBadgeDrawableRes;
		@DrawableRes
		int updateBadgeDrawableRes = webtoonTitle.isUpdated() ? R.drawable.ic_status_up : hiatusBadgeDrawableRes;
		Drawable[] badgeDrawables = loadBadgeDrawables(newBadgeDrawableRes, updateBadgeDrawableRes);
		applyBadgeDrawables(badgeDrawables);
	}

	/**
	 * Unlike the bind methods, this sets VISIBLE itself and shows only the up badge.
	 */
	public void setUpdatedBadgeVisible(boolean visible) {
		if(!visible) {
			setImageDrawable(null);
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			Drawable[] badgeDrawables = loadBadgeDrawables(R.drawable.ic_status_up);
			// Never true here, because one id is always passed.
			if(badgeDrawables == null) {
				return;
			}
			int restWidth = 0;
			for(Drawable d : badgeDrawables) {
				restWidth += d.getIntrinsicWidth() + badgeSpace;
			}
			LayerDrawable layerDrawable = new LayerDrawable(badgeDrawables);
			int currentLeft = badgeLeftMargin;
			for(int i = 0; i<badgeDrawables.length; ++i) {
				restWidth -= badgeDrawables[i].getIntrinsicWidth() + badgeSpace;
				// With the single badge, the insets are the left margin, the top margin and 0 on
				// the right.
				layerDrawable.setLayerInset(i, currentLeft, badgeTopMargin, restWidth, 0);
				currentLeft += badgeDrawables[i].getIntrinsicWidth() + badgeSpace;
			}
			setImageDrawable(layerDrawable);
		}
	}
}
