/*
 * Wraps the canvas banner layout and exposes its banner image view, found by id when the binding
 * is made. Nothing is bound to data: executeBindings is empty and hasPendingBindings is always
 * false. bind reuses the binding already tagged on a view, so inflating a layout and later binding
 * the same root give one object.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/canvas_banner, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class CanvasBannerBinding extends ViewDataBinding {
	@NonNull
	public final ImageView bannerImage;

	public CanvasBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero local observable slots, since nothing is observed.
		super(bindingComponent, root, 0);
		bannerImage = root.findViewById(R.id.banner_image);
		// Tags the root so DataBindingUtil.getBinding finds this binding on later bind calls.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CanvasBannerBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CanvasBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing the parent while not attaching lets the inflater use the parent's layout params;
		// the view is added only when asked.
		View view = inflater.inflate(R.layout.canvas_banner, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CanvasBannerBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CanvasBannerBinding) {
			return (CanvasBannerBinding) binding;
		}
		return new CanvasBannerBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Only schedules a rebind; with nothing to apply, the rebind leaves the views as they are.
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
