/*
 * Wraps the discover layout and exposes its included toolbar as a nested DiscoverToolbarBinding.
 * Apart from that lookup, its only behavior is forwarding the lifecycle owner to the nested
 * binding, so both bindings use the same owner. Nothing else is bound, so executeBindings is empty
 * and hasPendingBindings always reports false.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tidee.ironservice.R;

/**
 * Binding of layout/discover, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DiscoverBinding extends ViewDataBinding {
	@NonNull
	public final DiscoverToolbarBinding discoverToolbar;

	public DiscoverBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// A local field count of 0 means this binding observes nothing itself.
		super(bindingComponent, root, 0);
		// Building the nested binding through bind reuses any DiscoverToolbarBinding already
		// tagged on the toolbar view.
		discoverToolbar = DiscoverToolbarBinding.bind(root.findViewById(R.id.discover_toolbar));
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DiscoverBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DiscoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the parent supplies layout parameters; the view is added
		// only when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.discover, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DiscoverBinding bind(@NonNull View view) {
		// Returns the binding of this class already on the view; otherwise builds one, which also
		// builds or reuses the toolbar binding.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DiscoverBinding) {
			return (DiscoverBinding) binding;
		}
		return new DiscoverBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		// The owner is set on this binding first, then passed on; without the forwarding line, the
		// toolbar binding would not receive the owner set here.
		super.setLifecycleOwner(lifecycleOwner);
		discoverToolbar.setLifecycleOwner(lifecycleOwner);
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
