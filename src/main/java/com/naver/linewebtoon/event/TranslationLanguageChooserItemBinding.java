/*
 * Binds one entry of the translation language chooser. The constructor finds the language name
 * text view by id for the caller to fill in. Nothing is bound to data, so rebinds do nothing and
 * hasPendingBindings always returns false.
 */
package com.naver.linewebtoon.event;

import android.widget.TextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/translation_language_chooser_item, written by hand: the views below are looked up by id.
 */
public class TranslationLanguageChooserItemBinding extends ViewDataBinding {
	@NonNull
	public final TextView languageName;


	public TranslationLanguageChooserItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// findViewById gives null when the layout has no view with this id, so the @NonNull field
		// relies on the layout containing language_name.
		languageName = root.findViewById(R.id.language_name);
		// Tags the root view with this binding so bind() can find and reuse it.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static TranslationLanguageChooserItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static TranslationLanguageChooserItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates unattached so the parent's layout params are used, then attaches only when
		// attachToParent is true and a parent is given.
		View view = inflater.inflate(R.layout.translation_language_chooser_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static TranslationLanguageChooserItemBinding bind(@NonNull View view) {
		// Reuses the binding stored on the view, so binding a recycled item view twice returns one
		// instance.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof TranslationLanguageChooserItemBinding) {
			return (TranslationLanguageChooserItemBinding) binding;
		}
		return new TranslationLanguageChooserItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// No variables exist here, so every id is refused.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void invalidateAll() {
		// Only queues a rebind, and executeBindings has nothing to apply.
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
