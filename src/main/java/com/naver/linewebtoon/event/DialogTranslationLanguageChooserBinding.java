/*
 * Holds the language chooser dialog's list and close button, looked up by id, for other code to
 * fill and wire. It has no variables or observed fields, reports nothing pending and binds
 * nothing, so it works as a plain view holder.
 */
package com.naver.linewebtoon.event;

import androidx.recyclerview.widget.RecyclerView;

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
 * Binding of layout/dialog_translation_language_chooser, written by hand: the views below are looked up by id.
 */
public class DialogTranslationLanguageChooserBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView listView;
	@NonNull
	public final View closeButton;


	public DialogTranslationLanguageChooserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed fields; setRootTag below tags the root so bind can return this same
		// binding for it later.
		super(bindingComponent, root, 0);
		listView = root.findViewById(R.id.list_view);
		closeButton = root.findViewById(R.id.close_button);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DialogTranslationLanguageChooserBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogTranslationLanguageChooserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attach false still lets the parent supply layout params; the view is
		// added by hand only when attachToParent is set and a parent exists.
		View view = inflater.inflate(R.layout.dialog_translation_language_chooser, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DialogTranslationLanguageChooserBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DialogTranslationLanguageChooserBinding) {
			return (DialogTranslationLanguageChooserBinding) binding;
		}
		return new DialogTranslationLanguageChooserBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Returns false for every id because this binding takes no variables.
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
