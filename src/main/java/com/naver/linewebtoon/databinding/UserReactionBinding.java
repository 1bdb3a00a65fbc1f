/*
 * Binds layout viewer_user_reaction: it finds the subscribe, report, share and divider views by id
 * and keeps one state flag, mShowAllReactions, that drives the divider. setShowAllReactions and
 * invalidateAll mark the binding dirty and request a rebind; the framework then calls
 * executeBindings, which clears the dirty flag and applies the state flag to the divider. The flag
 * is set only through its own setter, because setVariable accepts no id.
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
 * Binding of layout/viewer_user_reaction, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class UserReactionBinding extends ViewDataBinding {
	/**
	 * Starts true so that the first pending-bindings pass applies the default state, which leaves
	 * the divider not activated because mShowAllReactions starts false.
	 */
	private boolean mDirty = true;

	@NonNull
	public final ConstraintLayout subscribe;
	@NonNull
	public final TextView subscribeText;
	@NonNull
	public final TextView report;
	@NonNull
	public final TextView share;
	@NonNull
	public final View topDivider;

	private boolean mShowAllReactions;

	public UserReactionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		subscribe = root.findViewById(R.id.subscribe);
		subscribeText = root.findViewById(R.id.subscribe_text);
		report = root.findViewById(R.id.report);
		share = root.findViewById(R.id.share);
		topDivider = root.findViewById(R.id.top_divider);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static UserReactionBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static UserReactionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.viewer_user_reaction, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static UserReactionBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof UserReactionBinding) {
			return (UserReactionBinding) binding;
		}
		return new UserReactionBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setShowAllReactions(boolean showAllReactions) {
		this.mShowAllReactions = showAllReactions;
		// Marking dirty before requestRebind matters: hasPendingBindings reads mDirty, and a false
		// value would let the rebind skip executeBindings.
		mDirty = true;
		requestRebind();
	}

	public boolean getShowAllReactions() {
		return mShowAllReactions;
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
		mDirty = true;
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Reports true from construction, or after the setter or invalidateAll, until
		// executeBindings runs and clears the flag.
		return mDirty;
	}

	@Override
	protected void executeBindings() {
		mDirty = false;
		// With all three reactions shown, the divider above them separates them from the footer.
		topDivider.setActivated(mShowAllReactions);
	}
}
