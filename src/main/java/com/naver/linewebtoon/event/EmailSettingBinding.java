/*
 * Gives typed access to the four views of the email setting layout. inflate creates the view tree
 * and hands it to bind, which reuses a binding already attached to that view or builds a new one
 * that looks the views up by id. The layout declares no variables, so setVariable rejects every
 * id, no field change is ever observed and executeBindings writes nothing. The binding only holds
 * view references for other code to read and fill.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/email_setting, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class EmailSettingBinding extends ViewDataBinding {
	@NonNull
	public final EditText editTextEmail;
	@NonNull
	public final TextView textViewConfirm;
	@NonNull
	public final TextView textViewMessage;
	@NonNull
	public final View progressCoverView;

	public EmailSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Passes 0 as the count of observed fields because nothing is watched.
		super(bindingComponent, root, 0);
		editTextEmail = root.findViewById(R.id.edit_text_email);
		textViewConfirm = root.findViewById(R.id.text_view_confirm);
		textViewMessage = root.findViewById(R.id.text_view_message);
		progressCoverView = root.findViewById(R.id.progress_cover_view);
		// Tags the root with this binding so a later bind on the same view returns it instead of
		// creating a second one.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static EmailSettingBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static EmailSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates unattached so the parent only supplies layout params, then adds the view itself
		// when asked; with a null parent the attach flag has no effect.
		View view = inflater.inflate(R.layout.email_setting, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static EmailSettingBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof EmailSettingBinding) {
			return (EmailSettingBinding) binding;
		}
		return new EmailSettingBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Nothing is ever pending because executeBindings has no work to do.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
