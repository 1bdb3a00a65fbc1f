/*
 * Wraps an inflated item view of a completed best title in a ViewDataBinding that only holds six
 * view references: rank, thumbnail, title and genre text, synopsis and a daily pass icon. Callers
 * get an instance through inflate or bind and fill the views themselves, because the binding has
 * no variables and its executeBindings does nothing.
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
 * Binding of layout/best_complete_item_title, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class BestCompleteItemTitleBinding extends ViewDataBinding {
	@NonNull
	public final TextView rank;
	@NonNull
	public final ImageView thumbnail;
	@NonNull
	public final TextView titleName;
	@NonNull
	public final TextView genreName;
	@NonNull
	public final TextView synopsis;
	@NonNull
	public final View iconDailyPass;

	/**
	 * Looks up each view by id in the given root, then tags the root with this binding so later
	 * bind calls on the same view return this instance instead of building another. The zero
	 * passed to the superclass means no observable fields are tracked.
	 */
	public BestCompleteItemTitleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		rank = root.findViewById(R.id.rank);
		thumbnail = root.findViewById(R.id.thumbnail);
		titleName = root.findViewById(R.id.title_name);
		genreName = root.findViewById(R.id.genre_name);
		synopsis = root.findViewById(R.id.synopsis);
		iconDailyPass = root.findViewById(R.id.icon_daily_pass);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static BestCompleteItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BestCompleteItemTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attachToRoot false still lets the parent supply layout params; the view
		// is added only when the caller asked for it and a parent exists.
		View view = inflater.inflate(R.layout.best_complete_item_title, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static BestCompleteItemTitleBinding bind(@NonNull View view) {
		// A view already tagged with a binding of this type is reused, so repeated bind calls on a
		// recycled row do not look the views up again.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof BestCompleteItemTitleBinding) {
			return (BestCompleteItemTitleBinding) binding;
		}
		return new BestCompleteItemTitleBinding(DataBindingUtil.getDefaultComponent(), view);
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
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
