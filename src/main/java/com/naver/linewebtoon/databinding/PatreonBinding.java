/*
 * Wraps an inflated or existing viewer_patreon view and exposes five of its children as final
 * fields, each found once by id when the binding is built. The static inflate overloads create the
 * view and hand it to bind, and bind returns a PatreonBinding already tagged on the view before it
 * constructs a new one. The binding carries no variables and its executeBindings is empty, so
 * callers set the views' content directly through the fields.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.naver.linewebtoon.common.widget.RoundedConstraintLayout;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_patreon, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class PatreonBinding extends ViewDataBinding {
	@NonNull
	public final LinearLayout patreonInfoContainer;
	@NonNull
	public final TextView errorPatreonLoading;
	@NonNull
	public final TextView patreonPeople;
	@NonNull
	public final TextView patreonMoney;
	@NonNull
	public final RoundedConstraintLayout patreonBecome;

	/**
	 * Each lookup searches root's subtree, so root must already hold the five ids. setRootTag ties
	 * this instance to root, and that tag is what a later bind call reads back to return this same
	 * instance.
	 */
	public PatreonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		patreonInfoContainer = root.findViewById(R.id.patreon_info_container);
		errorPatreonLoading = root.findViewById(R.id.error_patreon_loading);
		patreonPeople = root.findViewById(R.id.patreon_people);
		patreonMoney = root.findViewById(R.id.patreon_money);
		patreonBecome = root.findViewById(R.id.patreon_become);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static PatreonBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PatreonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is passed only so the inflater can build layout params from it. Attaching is
		// always done by hand below, so a true attachToParent with a null parent leaves the view
		// detached.
		View view = inflater.inflate(R.layout.viewer_patreon, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static PatreonBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof PatreonBinding) {
			return (PatreonBinding) binding;
		}
		return new PatreonBinding(DataBindingUtil.getDefaultComponent(), view);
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
