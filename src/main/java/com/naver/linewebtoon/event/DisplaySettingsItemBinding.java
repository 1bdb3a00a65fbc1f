/*
 * Holds one display settings row's title text and check icon, looked up by id, for callers to
 * fill. No variable, observed field or bound value exists, so each change must be written to these
 * views directly.
 */
package com.naver.linewebtoon.event;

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
 * Binding of layout/display_settings_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DisplaySettingsItemBinding extends ViewDataBinding {
	@NonNull
	public final TextView title;
	@NonNull
	public final ImageView checkIcon;

	public DisplaySettingsItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed fields; onFieldChange below therefore never receives a change.
		super(bindingComponent, root, 0);
		title = root.findViewById(R.id.title);
		checkIcon = root.findViewById(R.id.check_icon);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DisplaySettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DisplaySettingsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attach false still lets the parent supply layout params; the view is
		// added by hand only when attachToParent is set and a parent exists.
		View view = inflater.inflate(R.layout.display_settings_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DisplaySettingsItemBinding bind(@NonNull View view) {
		// A view already carrying this binding gets the same object back, so repeated bind calls
		// on one view skip the id lookups.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DisplaySettingsItemBinding) {
			return (DisplaySettingsItemBinding) binding;
		}
		return new DisplaySettingsItemBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Nothing is ever pending, so executePendingBindings skips the empty executeBindings.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
