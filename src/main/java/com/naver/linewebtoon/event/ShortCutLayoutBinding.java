/*
 * Holds the views of the short cut layout, found by id in the constructor: a RecyclerView for the
 * genre list, a title text and a button image. With no variables and no observed values,
 * executeBindings is empty and every change to these views comes from outside code.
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

import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/short_cut_layout, written by hand: the views below are looked up by id; the
 * layout has no variables.
 */
public class ShortCutLayoutBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView genreList;
	@NonNull
	public final TextView shortcutTitle;
	@NonNull
	public final ImageView shortcutButton;

	public ShortCutLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero local fields; nothing is observed.
		super(bindingComponent, root, 0);
		genreList = root.findViewById(R.id.genre_list);
		shortcutTitle = root.findViewById(R.id.shortcut_title);
		shortcutButton = root.findViewById(R.id.shortcut_button);
		// Tagging the root lets bind return this instance when the same view is bound again.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ShortCutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ShortCutLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflation passes the parent for layout params but attaches only when attachToParent is
		// true and parent is not null.
		View view = inflater.inflate(R.layout.short_cut_layout, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ShortCutLayoutBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ShortCutLayoutBinding) {
			return (ShortCutLayoutBinding) binding;
		}
		return new ShortCutLayoutBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Nothing is registered, so no change calls for a rebind.
		return false;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Always false, since executeBindings has nothing to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
