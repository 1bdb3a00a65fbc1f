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
import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/include_retry, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The error view of a screen: shown while the ErrorViewModel says an error is shown, with
 * its texts, and a retry button while retrying is offered. Its values are observed while a
 * lifecycle owner is set.
 */
public class IncludeRetryBinding extends ViewDataBinding {
	@NonNull
	public final TextView errorTitle;
	@NonNull
	public final TextView errorDescription;
	@NonNull
	public final View retryButton;
	@Nullable
	private ErrorViewModel viewModel;

	public IncludeRetryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 4);
		errorTitle = root.findViewById(R.id.error_title);
		errorDescription = root.findViewById(R.id.error_description);
		retryButton = root.findViewById(R.id.retry_button);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static IncludeRetryBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static IncludeRetryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.include_retry, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static IncludeRetryBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof IncludeRetryBinding) {
			return (IncludeRetryBinding) binding;
		}
		return new IncludeRetryBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable ErrorViewModel viewModel) {
		this.viewModel = viewModel;
		requestRebind();
	}

	@Nullable
	public ErrorViewModel getViewModel() {
		return viewModel;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Any observed value that changes makes the bindings run again.
		return true;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		final ErrorViewModel errorViewModel = viewModel;
		if (errorViewModel == null) {
			return;
		}
		updateLiveDataRegistration(0, errorViewModel.getErrorShown());
		updateLiveDataRegistration(1, errorViewModel.getTitleRes());
		updateLiveDataRegistration(2, errorViewModel.getDescriptionRes());
		updateLiveDataRegistration(3, errorViewModel.getRetryVisible());
		getRoot().setVisibility(Boolean.TRUE.equals(errorViewModel.getErrorShown().getValue()) ? View.VISIBLE : View.GONE);
		Integer titleRes = errorViewModel.getTitleRes().getValue();
		if (titleRes != null) {
			errorTitle.setText(titleRes);
		}
		Integer descriptionRes = errorViewModel.getDescriptionRes().getValue();
		if (descriptionRes != null) {
			errorDescription.setText(descriptionRes);
		}
		retryButton.setVisibility(Boolean.TRUE.equals(errorViewModel.getRetryVisible().getValue()) ? View.VISIBLE : View.GONE);
		retryButton.setOnClickListener(errorViewModel::onRetryClick);
	}
}
