/*
 * Holds four views of the app version setting layout, the current and latest version texts and two
 * further views, each found by id on the given root. There are no variables or observed fields, so
 * executeBindings is empty, hasPendingBindings is always false and invalidateAll only requests a
 * rebind. The static inflate and bind methods return the binding already tagged on a view when
 * there is one.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/setting_app_version, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class AppVersionBinding extends ViewDataBinding {
	@NonNull
	public final TextView currentVersion;
	@NonNull
	public final TextView latestVersion;
	@NonNull
	public final View latestVersionUpdate;
	@NonNull
	public final View appVersionUpdateBtn;

	public AppVersionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero local observable slots, since nothing is observed.
		super(bindingComponent, root, 0);
		currentVersion = root.findViewById(R.id.current_version);
		latestVersion = root.findViewById(R.id.latest_version);
		latestVersionUpdate = root.findViewById(R.id.latest_version_update);
		appVersionUpdateBtn = root.findViewById(R.id.app_version_update_btn);
		// The tag lets bind return this object later for the same root instead of building
		// another.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static AppVersionBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AppVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated detached and added afterwards, only when attaching is asked and a parent is
		// given.
		View view = inflater.inflate(R.layout.setting_app_version, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static AppVersionBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof AppVersionBinding) {
			return (AppVersionBinding) binding;
		}
		return new AppVersionBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// No variables exist, so every id is refused.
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
		// Always false, because nothing is ever queued to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
