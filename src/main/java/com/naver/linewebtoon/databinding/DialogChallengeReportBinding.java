/*
 * Holds the views of the challenge report dialog: a RecyclerView, a cancel view, and a
 * ConstraintLayout root returned by getRoot. There are no variables, so callers fill the list and
 * attach the cancel listener themselves. inflate and bind only build the layout, find the two
 * views and tag the root.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/dialog_challenge_report, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DialogChallengeReportBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final View dialogCancel;

	/**
	 * Both views are found by id once. The root tag makes bind return this instance for the same
	 * view later.
	 */
	public DialogChallengeReportBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		recyclerView = root.findViewById(R.id.recycler_view);
		dialogCancel = root.findViewById(R.id.dialog_cancel);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		// The cast holds only while the layout's root is a ConstraintLayout; any other root type
		// makes it throw ClassCastException.
		return (ConstraintLayout) super.getRoot();
	}

	@NonNull
	public static DialogChallengeReportBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogChallengeReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.dialog_challenge_report, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DialogChallengeReportBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DialogChallengeReportBinding) {
			return (DialogChallengeReportBinding) binding;
		}
		return new DialogChallengeReportBinding(DataBindingUtil.getDefaultComponent(), view);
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
