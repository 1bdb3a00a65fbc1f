/*
 * Wraps the inflated main layout and exposes its content container, a FrameLayout found by id when
 * the binding is built. It has no variables, observes nothing and writes nothing in
 * executeBindings. What goes into the container is decided by the code holding the binding. Both
 * inflate overloads end in bind, which reuses a binding already tagged on the view.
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
 * Binding of layout/main, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class MainBinding extends ViewDataBinding {
	@NonNull
	public final FrameLayout contentContainer;

	public MainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		contentContainer = root.findViewById(R.id.content_container);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static MainBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot is false here. The add below is done by hand only when attachToParent is
		// true and a parent is given.
		View view = inflater.inflate(R.layout.main, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static MainBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof MainBinding) {
			return (MainBinding) binding;
		}
		return new MainBinding(DataBindingUtil.getDefaultComponent(), view);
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
