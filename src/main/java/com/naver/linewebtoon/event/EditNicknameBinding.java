/*
 * Holds the nickname editor's text field, check button, caution text and progress cover, each
 * looked up by id. The binding takes no variables, observes nothing and binds nothing, so callers
 * read and change these views directly, and bind on the same root returns this instance through
 * the root tag.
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
 * Binding of layout/edit_nickname, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class EditNicknameBinding extends ViewDataBinding {
	@NonNull
	public final EditText editNickname;
	@NonNull
	public final TextView checkButton;
	@NonNull
	public final TextView editNickCaution;
	@NonNull
	public final View progressCoverView;

	public EditNicknameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		editNickname = root.findViewById(R.id.edit_nickname);
		checkButton = root.findViewById(R.id.check_button);
		editNickCaution = root.findViewById(R.id.edit_nick_caution);
		progressCoverView = root.findViewById(R.id.progress_cover_view);
		// Tags the root so DataBindingUtil.getBinding, used by bind, finds this instance.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static EditNicknameBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static EditNicknameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attach false still lets the parent supply layout params; the view is
		// added by hand only when attachToParent is set and a parent exists.
		View view = inflater.inflate(R.layout.edit_nickname, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static EditNicknameBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof EditNicknameBinding) {
			return (EditNicknameBinding) binding;
		}
		return new EditNicknameBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Returns false because no field is ever registered.
		return false;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Reporting nothing pending makes executePendingBindings skip the empty executeBindings.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
