/*
 * Wraps layout viewer_translators_names, whose single text view is found once by id in the
 * constructor and exposed for callers to fill. inflate creates the view and goes through bind,
 * which returns the binding already stored on a view before it makes a new one. The framework
 * binds nothing here: setVariable rejects every id and executeBindings does nothing.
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
 * Binding of layout/viewer_translators_names, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class TranslatorsNamesBinding extends ViewDataBinding {
	@NonNull
	public final TextView translatorsNames;

	public TranslatorsNamesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		translatorsNames = root.findViewById(R.id.translators_names);
		setRootTag(root);
		// invalidateAll only requests a rebind, and that rebind updates no view, as
		// executeBindings is empty.
		invalidateAll();
	}

	@NonNull
	public static TranslatorsNamesBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static TranslatorsNamesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.viewer_translators_names, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static TranslatorsNamesBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof TranslatorsNamesBinding) {
			return (TranslatorsNamesBinding) binding;
		}
		return new TranslatorsNamesBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Returning false tells a caller that sets a variable by id that this layout declares
		// none.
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
