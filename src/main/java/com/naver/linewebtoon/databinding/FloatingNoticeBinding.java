/*
 * Binds the floating_notice layout to a floating notice and a click handler. Each setter stores
 * its value and schedules a rebind. executeBindings copies the title notice text into noticeText,
 * hides the whole root when that text is null or empty, and wires the container's click to the
 * handler. Because hasPendingBindings returns true, every executePendingBindings call applies the
 * current values again.
 */
package com.naver.linewebtoon.databinding;

import android.text.TextUtils;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.ListItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/floating_notice, written by hand: the views below are looked up by id and the variables are kept for the views that read them.
 */
public class FloatingNoticeBinding extends ViewDataBinding {
	@NonNull
	public final ViewGroup noticeContainer;
	@NonNull
	public final View dividerForFloating;
	@NonNull
	public final LottieAnimationView lottieAlarm;
	@NonNull
	public final TextView noticeText;

	@Nullable
	private ListItem.FloatingNotice mNotice;
	@Nullable
	private Object mClickHandler;

	public FloatingNoticeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		noticeContainer = root.findViewById(R.id.notice_container);
		dividerForFloating = root.findViewById(R.id.divider_for_floating);
		lottieAlarm = root.findViewById(R.id.lottie_alarm);
		noticeText = root.findViewById(R.id.notice_text);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static FloatingNoticeBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FloatingNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.floating_notice, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static FloatingNoticeBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof FloatingNoticeBinding) {
			return (FloatingNoticeBinding) binding;
		}
		return new FloatingNoticeBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setNotice(@Nullable ListItem.FloatingNotice notice) {
		this.mNotice = notice;
		requestRebind();
	}

	@Nullable
	public ListItem.FloatingNotice getNotice() {
		return mNotice;
	}

	public void setClickHandler(@Nullable Object clickHandler) {
		this.mClickHandler = clickHandler;
		requestRebind();
	}

	@Nullable
	public Object getClickHandler() {
		return mClickHandler;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		ListItem.FloatingNotice notice = mNotice;
		// Either missing link gives null: a null notice and a notice without a title notice both
		// end with null text rather than an exception.
		String text = notice == null || notice.getTitleNotice() == null ? null : notice.getTitleNotice().getText();
		noticeText.setText(text);
		// A title without a notice shows none.
		getRoot().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		// Example: a notice whose title notice text is "" hides the root, so it takes no space,
		// while the click wiring below still runs.
		Object handler = mClickHandler;
		// The lambda captures the notice of this pass, so a click reports the notice bound last.
		// With any other handler type, or no notice, the listener is set to null instead of
		// keeping an old one.
		noticeContainer.setOnClickListener(handler instanceof EpisodeListActivity.EpisodeListClickHandler && notice != null
				? v -> ((EpisodeListActivity.EpisodeListClickHandler) handler).onNoticeClick(notice) : null);
	}
}
