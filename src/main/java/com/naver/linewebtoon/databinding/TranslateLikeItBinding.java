/*
 * Binds the like row of layout viewer_translate_like_it: it inflates the layout or wraps a view
 * that is already inflated, and looks up the container, text and icon once in the constructor.
 * bind reuses a binding already tagged on the view, so inflate and bind give one binding per view.
 * No variables are accepted and executeBindings is empty, so callers set these views directly.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_translate_like_it, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class TranslateLikeItBinding extends ViewDataBinding {
	@NonNull
	public final ConstraintLayout likeIt;
	@NonNull
	public final TextView likeItText;
	@NonNull
	public final ImageView likeItIcon;

	public TranslateLikeItBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The 0 tells ViewDataBinding that no observable fields are tracked, which is why
		// onFieldChange never has anything to handle.
		super(bindingComponent, root, 0);
		likeIt = root.findViewById(R.id.like_it);
		likeItText = root.findViewById(R.id.like_it_text);
		likeItIcon = root.findViewById(R.id.like_it_icon);
		// Tagging the root is what lets DataBindingUtil.getBinding in bind return this instance
		// later instead of building a second one.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static TranslateLikeItBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static TranslateLikeItBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating against the parent without attaching gives the root the parent's layout
		// params; the view is attached below only when asked and a parent exists.
		View view = inflater.inflate(R.layout.viewer_translate_like_it, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static TranslateLikeItBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof TranslateLikeItBinding) {
			return (TranslateLikeItBinding) binding;
		}
		return new TranslateLikeItBinding(DataBindingUtil.getDefaultComponent(), view);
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
