/*
 * Binds layout viewer_user_reaction_cut_end, which holds only the subscribe container, its text
 * and the share view, all found by id in the constructor. inflate builds the view and always
 * finishes in bind, and bind first asks DataBindingUtil for a binding already attached to the
 * view, so a view keeps one binding. No state is bound: the view fields are the whole interface
 * and callers drive them directly.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_user_reaction_cut_end, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class UserReactionCutEndBinding extends ViewDataBinding {
	@NonNull
	public final ConstraintLayout subscribe;
	@NonNull
	public final TextView subscribeText;
	@NonNull
	public final TextView share;

	public UserReactionCutEndBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		subscribe = root.findViewById(R.id.subscribe);
		subscribeText = root.findViewById(R.id.subscribe_text);
		share = root.findViewById(R.id.share);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static UserReactionCutEndBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static UserReactionCutEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToParent is handled by hand after inflating and ignored when parent is null, so
		// inflate(inflater) and inflate(inflater, null, true) both give the same detached view.
		View view = inflater.inflate(R.layout.viewer_user_reaction_cut_end, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static UserReactionCutEndBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof UserReactionCutEndBinding) {
			return (UserReactionCutEndBinding) binding;
		}
		return new UserReactionCutEndBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Always false: with no variables there is never work waiting for executeBindings.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
