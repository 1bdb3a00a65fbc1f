/*
 * Holds a report row whose whole layout is a single TextView. There are no variables and no child
 * views to look up, so callers set the text on getRoot themselves. inflate and bind follow the
 * usual pattern of tagging the root so a view maps back to one binding.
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
 * Binding of layout/challenge_report_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class ChallengeReportItemBinding extends ViewDataBinding {

	/**
	 * Only tags the root; zero observable fields are tracked.
	 */
	public ChallengeReportItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	@Override
	public TextView getRoot() {
		// The cast holds only while the layout's root is a TextView; any other root type makes
		// this throw ClassCastException.
		return (TextView) super.getRoot();
	}

	@NonNull
	public static ChallengeReportItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ChallengeReportItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.challenge_report_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ChallengeReportItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ChallengeReportItemBinding) {
			return (ChallengeReportItemBinding) binding;
		}
		return new ChallengeReportItemBinding(DataBindingUtil.getDefaultComponent(), view);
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
