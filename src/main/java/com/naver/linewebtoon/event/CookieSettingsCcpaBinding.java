/*
 * Holds the views of the CCPA cookie settings layout: a description text and six option switches,
 * each found by id in the constructor. No variables are declared, onFieldChange ignores changes,
 * and hasPendingBindings is always false. Callers therefore read and set the switches directly
 * through the public fields. bind reuses a binding already tagged on the view.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/cookie_settings_ccpa, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class CookieSettingsCcpaBinding extends ViewDataBinding {
	@NonNull
	public final TextView description1;
	@NonNull
	public final CompoundButton marketingOption;
	@NonNull
	public final CompoundButton googleOption;
	@NonNull
	public final CompoundButton facebookOption;
	@NonNull
	public final CompoundButton branchOption;
	@NonNull
	public final CompoundButton twitterOption;
	@NonNull
	public final CompoundButton inmobiOption;

	public CookieSettingsCcpaBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Each view is found once by its id; a missing id leaves that field null despite the
		// annotation.
		description1 = root.findViewById(R.id.description1);
		marketingOption = root.findViewById(R.id.marketing_option);
		googleOption = root.findViewById(R.id.google_option);
		facebookOption = root.findViewById(R.id.facebook_option);
		branchOption = root.findViewById(R.id.branch_option);
		twitterOption = root.findViewById(R.id.twitter_option);
		inmobiOption = root.findViewById(R.id.inmobi_option);
		// Without the root tag, bind would make a new binding each time for the same view.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CookieSettingsCcpaBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CookieSettingsCcpaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing the parent only for layout params keeps control over attaching here.
		View view = inflater.inflate(R.layout.cookie_settings_ccpa, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CookieSettingsCcpaBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CookieSettingsCcpaBinding) {
			return (CookieSettingsCcpaBinding) binding;
		}
		return new CookieSettingsCcpaBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observables are registered, so a change report is refused and never triggers a
		// rebind.
		return false;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Nothing is reported pending, so executePendingBindings skips executeBindings for this
		// binding.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
