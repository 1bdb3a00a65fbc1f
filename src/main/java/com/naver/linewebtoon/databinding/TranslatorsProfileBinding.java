/*
 * Wraps layout viewer_translators_profile and exposes its container, found by id once when the
 * binding is built, so callers can add views into it. Both inflate overloads end in bind, and bind
 * hands back the binding already tagged on the view when there is one, so a view does not get a
 * second one. The framework binds nothing here: there are no variables, no observed fields and an
 * empty executeBindings.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_translators_profile, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class TranslatorsProfileBinding extends ViewDataBinding {
	@NonNull
	public final LinearLayout translatorsContainer;

	public TranslatorsProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		translatorsContainer = root.findViewById(R.id.translators_container);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static TranslatorsProfileBinding inflate(@NonNull LayoutInflater inflater) {
		// The one-argument form inflates with no parent and leaves the view unattached, for
		// callers that add it to a parent themselves.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static TranslatorsProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.viewer_translators_profile, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static TranslatorsProfileBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		// A view that carries no binding, or a binding of another type, falls through and gets a
		// new TranslatorsProfileBinding.
		if (binding instanceof TranslatorsProfileBinding) {
			return (TranslatorsProfileBinding) binding;
		}
		return new TranslatorsProfileBinding(DataBindingUtil.getDefaultComponent(), view);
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
