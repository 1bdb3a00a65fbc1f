/*
 * Exposes the screenshot dialog's image and its gallery, share and cancel views, all found by id
 * in the constructor. getRoot narrows the root to ConstraintLayout, so the layout's top-level view
 * must be one. With no variables or observables, executeBindings is empty and hasPendingBindings
 * always reports false.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/dialog_screenshot, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DialogScreenshotBinding extends ViewDataBinding {
	@NonNull
	public final ImageView screenshotImage;
	@NonNull
	public final View viewInGallery;
	@NonNull
	public final View screenshotShare;
	@NonNull
	public final View dialogCancel;

	public DialogScreenshotBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// A local field count of 0 means no observable objects are registered.
		super(bindingComponent, root, 0);
		// Each lookup runs once, at construction, over the tree under root; the final fields are
		// not refreshed afterwards.
		screenshotImage = root.findViewById(R.id.screenshot_image);
		viewInGallery = root.findViewById(R.id.view_in_gallery);
		screenshotShare = root.findViewById(R.id.screenshot_share);
		dialogCancel = root.findViewById(R.id.dialog_cancel);
		// Tags the root so that bind on this view returns this instance.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		// The cast throws ClassCastException if the inflated layout's root is not a
		// ConstraintLayout, so changing the layout's top-level view type requires changing this
		// return type.
		return (ConstraintLayout) super.getRoot();
	}

	@NonNull
	public static DialogScreenshotBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogScreenshotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the parent supplies layout parameters; the view is added
		// only when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.dialog_screenshot, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DialogScreenshotBinding bind(@NonNull View view) {
		// Returns the binding of this class already tagged on the view; any other case builds a
		// new one.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DialogScreenshotBinding) {
			return (DialogScreenshotBinding) binding;
		}
		return new DialogScreenshotBinding(DataBindingUtil.getDefaultComponent(), view);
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
