/*
 * Binds the search toolbar layout. The constructor finds the search field and cancel button by id
 * and exposes them for the caller to wire up. Nothing is bound to data, so hasPendingBindings
 * always reports false and executeBindings does nothing.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.search.SearchEditText;
import com.tidee.ironservice.R;

/**
 * Binding of layout/toolbar_search, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class ToolbarSearchBinding extends ViewDataBinding {
	@NonNull
	public final SearchEditText searchEditText;
	@NonNull
	public final View cancelButton;

	public ToolbarSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// findViewById returns null when the inflated layout lacks the id, so both fields depend
		// on toolbar_search containing these ids.
		searchEditText = root.findViewById(R.id.search_edit_text);
		cancelButton = root.findViewById(R.id.cancel_button);
		// Tags the root so a later bind() on the same view returns this instance.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates unattached, so the parent's layout params are applied, and adds the view by
		// hand only when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.toolbar_search, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ToolbarSearchBinding bind(@NonNull View view) {
		// Returns the existing binding when the view was already bound, avoiding duplicate
		// lookups.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ToolbarSearchBinding) {
			return (ToolbarSearchBinding) binding;
		}
		return new ToolbarSearchBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Only schedules a rebind, and that rebind ends in the empty executeBindings.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// No data is bound, so there is never pending work to report.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
