/*
 * Looks up the notice screen's views by id once, in the constructor. It holds no variables, so its
 * binding steps do nothing and it never reports pending bindings. bind returns the binding already
 * tagged on the view when there is one.
 */
package com.naver.linewebtoon.databinding;

import android.widget.ImageView;
import android.widget.TextView;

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
 * Binding of layout/activity_reward_notice, written by hand: the views below are looked up by id.
 */
public class ActivityRewardNoticeBinding extends ViewDataBinding {
	@NonNull
	public final TextView title;
	@NonNull
	public final TextView episodeTitle;
	@NonNull
	public final View okButton;
	@NonNull
	public final View cancelButton;
	/**
	 * Kept as a plain View rather than a binding of the include, so nothing inside it is bound
	 * from here.
	 */
	@NonNull
	public final View includeLoading;
	@NonNull
	public final ImageView thumbnail;


	public ActivityRewardNoticeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		title = root.findViewById(R.id.title);
		episodeTitle = root.findViewById(R.id.episode_title);
		okButton = root.findViewById(R.id.ok_button);
		cancelButton = root.findViewById(R.id.cancel_button);
		includeLoading = root.findViewById(R.id.include_loading);
		thumbnail = root.findViewById(R.id.thumbnail);
		// Tagging the root lets bind find and reuse this instance.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ActivityRewardNoticeBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityRewardNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated unattached so the inflater returns the layout's root, which bind needs. The
		// view is attached by hand afterwards.
		View view = inflater.inflate(R.layout.activity_reward_notice, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ActivityRewardNoticeBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ActivityRewardNoticeBinding) {
			return (ActivityRewardNoticeBinding) binding;
		}
		return new ActivityRewardNoticeBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Requests a rebind even though executeBindings has nothing to apply.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// False because there is no variable state to push to the views.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
