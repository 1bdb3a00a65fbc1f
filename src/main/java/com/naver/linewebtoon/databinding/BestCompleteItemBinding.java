/*
 * Gives access to a best complete row's views, each found by id once in the constructor. No
 * variables are held, so the caller sets their content directly and executeBindings has nothing to
 * apply. bind returns the binding already tagged on a view, so a view bound again reuses its
 * instance.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/home_section_best_complete_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class BestCompleteItemBinding extends ViewDataBinding {
	@NonNull
	public final ImageView thumbnail;
	@NonNull
	public final TextView titleName;
	@NonNull
	public final TextView genreName;
	@NonNull
	public final View iconDailyPass;
	@NonNull
	public final View iconSlidingView;

	public BestCompleteItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		thumbnail = root.findViewById(R.id.thumbnail);
		titleName = root.findViewById(R.id.title_name);
		genreName = root.findViewById(R.id.genre_name);
		iconDailyPass = root.findViewById(R.id.icon_daily_pass);
		iconSlidingView = root.findViewById(R.id.icon_sliding_view);
		// Tagging the root lets a later bind on this view return this instance.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static BestCompleteItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BestCompleteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated unattached so the inflater returns this layout's root for bind; it is attached
		// by hand afterwards.
		View view = inflater.inflate(R.layout.home_section_best_complete_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static BestCompleteItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof BestCompleteItemBinding) {
			return (BestCompleteItemBinding) binding;
		}
		return new BestCompleteItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Nothing is observed, so no field change triggers a rebind.
		return false;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// No variable state exists that could be pending.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
