/*
 * Exposes the negative and positive text views of the purchase button row;
 * DialogProductBundlesBinding creates one through bind for its included buttons view. There are no
 * variables or observables, so executeBindings does nothing and hasPendingBindings always reports
 * false.
 */
package com.naver.linewebtoon.databinding;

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
 * Binding of layout/dialog_purchase_buttons, written by hand: the views below are looked up by id.
 */
public class DialogPurchaseButtonsBinding extends ViewDataBinding {
	@NonNull
	public final TextView purchaseDialogNegativeText;
	@NonNull
	public final TextView purchaseDialogPositiveText;


	public DialogPurchaseButtonsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// A local field count of 0 means no observable objects are tracked.
		super(bindingComponent, root, 0);
		// Both lookups run once, at construction, and search the tree under root; the fields are
		// final and never refreshed.
		purchaseDialogNegativeText = root.findViewById(R.id.purchase_dialog_negative_text);
		purchaseDialogPositiveText = root.findViewById(R.id.purchase_dialog_positive_text);
		// Tags the root so that a later bind on the same view returns this instance.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DialogPurchaseButtonsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogPurchaseButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the parent supplies layout parameters; the view is added
		// to the parent only when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.dialog_purchase_buttons, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DialogPurchaseButtonsBinding bind(@NonNull View view) {
		// Reuses a binding of this class already tagged on the view; otherwise a new one is built.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DialogPurchaseButtonsBinding) {
			return (DialogPurchaseButtonsBinding) binding;
		}
		return new DialogPurchaseButtonsBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Reports false because executeBindings has nothing to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
