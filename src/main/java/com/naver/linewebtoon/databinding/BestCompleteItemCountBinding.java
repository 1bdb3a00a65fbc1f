/*
 * Gives access to the count row's text view, found by id once in the constructor. With no
 * variables, the holder sets the text and executeBindings is empty. bind reuses the binding tagged
 * on a view, so binding a view twice gives one instance.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/best_complete_item_count, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class BestCompleteItemCountBinding extends ViewDataBinding {
	@NonNull
	public final TextView countText;

	public BestCompleteItemCountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		countText = root.findViewById(R.id.count_text);
		// Tagging the root is what lets bind find this instance again.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static BestCompleteItemCountBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BestCompleteItemCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// With attachToRoot false the inflater returns this layout's root instead of the parent;
		// attaching it is done by hand.
		View view = inflater.inflate(R.layout.best_complete_item_count, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static BestCompleteItemCountBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof BestCompleteItemCountBinding) {
			return (BestCompleteItemCountBinding) binding;
		}
		return new BestCompleteItemCountBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// No variable can be set by id.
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
		// Nothing is pending because the binding has no variable state.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
