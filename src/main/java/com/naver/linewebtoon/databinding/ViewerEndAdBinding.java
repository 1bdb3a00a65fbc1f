/*
 * Wraps layout viewer_end_ad and exposes the frame that hosts an ad view, looked up once by id.
 * Every path to a binding goes through bind, which returns the binding that setRootTag stored on
 * the root if the view was bound before. The framework has nothing to bind here: there are no
 * variables, no observed fields and an empty executeBindings.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_end_ad, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class ViewerEndAdBinding extends ViewDataBinding {
	@NonNull
	public final FrameLayout adContainer;

	public ViewerEndAdBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// The lookup runs once here, so callers reuse this reference instead of searching the view
		// tree again when they fill the container.
		adContainer = root.findViewById(R.id.ad_container);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ViewerEndAdBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ViewerEndAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.viewer_end_ad, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ViewerEndAdBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ViewerEndAdBinding) {
			return (ViewerEndAdBinding) binding;
		}
		return new ViewerEndAdBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// This layout has no variable ids, so every call reports false.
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
