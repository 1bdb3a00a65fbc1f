/*
 * Binds the terms-agreement dialog. The constructor finds each view by id, setViewModel stores the
 * RequireTermsAgreementViewModel and requests a rebind, and executeBindings registers the view
 * model's warningVisible LiveData as local field 0 and shows or hides warningText from it. When
 * that LiveData changes, onFieldChange returns true so the base class runs another pass. The check
 * box, texts and buttons are only exposed for outside code to wire.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.naver.linewebtoon.auth.RequireTermsAgreementViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/require_agreement_dialog, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The login terms dialog: the agreement text with its check box, the warning shown while the
 * box is left unchecked, and the submit and cancel buttons.
 */
public class RequireAgreementDialogBinding extends ViewDataBinding {
	@NonNull
	public final TextView agreeText;
	@NonNull
	public final CheckBox checkBox;
	@NonNull
	public final TextView cancelText;
	@NonNull
	public final View submitButton;
	@NonNull
	public final TextView warningText;
	@NonNull
	public final View cancelButton;
	@Nullable
	private RequireTermsAgreementViewModel viewModel;

	public RequireAgreementDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// One local field, id 0, for warningVisible.
		super(bindingComponent, root, 1);
		agreeText = root.findViewById(R.id.agree_text);
		checkBox = root.findViewById(R.id.check_box);
		cancelText = root.findViewById(R.id.cancel_text);
		submitButton = root.findViewById(R.id.submit_button);
		warningText = root.findViewById(R.id.warning_text);
		cancelButton = root.findViewById(R.id.cancel_button);
		// Tags the root so that bind can later find this binding again through
		// DataBindingUtil.getBinding.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static RequireAgreementDialogBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static RequireAgreementDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.require_agreement_dialog, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static RequireAgreementDialogBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof RequireAgreementDialogBinding) {
			return (RequireAgreementDialogBinding) binding;
		}
		return new RequireAgreementDialogBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable RequireTermsAgreementViewModel viewModel) {
		this.viewModel = viewModel;
		// Schedules a pass so the warning follows the new view model; with null, the pass changes
		// nothing.
		requestRebind();
	}

	@Nullable
	public RequireTermsAgreementViewModel getViewModel() {
		return viewModel;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Generic setVariable is not supported; the view model must be set through setViewModel.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Any observed value that changes makes the bindings run again.
		return true;
	}

	@Override
	public void invalidateAll() {
		// There is no dirty flag here, so invalidating only schedules another pass.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		final RequireTermsAgreementViewModel model = viewModel;
		if (model == null) {
			// Without a view model nothing is registered or changed, so warningText keeps whatever
			// visibility it last had.
			return;
		}
		updateLiveDataRegistration(0, model.getWarningVisible());
		// Only Boolean.TRUE shows the warning; a null or false value hides it with GONE.
		warningText.setVisibility(Boolean.TRUE.equals(model.getWarningVisible().getValue()) ? View.VISIBLE : View.GONE);
	}
}
