/*
 * Shows the viewer's comment button. setViewModel and setVisible store their values, mark the
 * binding dirty and request a rebind, and executeBindings then sets the root's visibility, its
 * click handler and the comment count text. The count comes from the handler's getCommentCount
 * LiveData, registered as observable field 0, so a new value calls onFieldChange, marks the
 * binding dirty and rebinds the text. The dirty flag is the state shared by every setter and by
 * executeBindings.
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
import com.naver.linewebtoon.episode.viewer.comment.CommentHandler;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_comment_button, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class CommentButtonBinding extends ViewDataBinding {
	private boolean mDirty = true;

	@NonNull
	public final TextView commentCount;

	@Nullable
	private CommentHandler mViewModel;

	/**
	 * Defaults to false, so the button stays GONE until setVisible(true) is called.
	 */
	private boolean mVisible;

	public CommentButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// One observable slot, used for the comment count LiveData.
		super(bindingComponent, root, 1);
		commentCount = root.findViewById(R.id.comment_count);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CommentButtonBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CommentButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.viewer_comment_button, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CommentButtonBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CommentButtonBinding) {
			return (CommentButtonBinding) binding;
		}
		return new CommentButtonBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable CommentHandler viewModel) {
		this.mViewModel = viewModel;
		mDirty = true;
		requestRebind();
	}

	@Nullable public CommentHandler getViewModel() {
		return mViewModel;
	}

	public void setVisible(boolean visible) {
		this.mVisible = visible;
		mDirty = true;
		requestRebind();
	}

	public boolean getVisible() {
		return mVisible;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		mDirty = true;
		return true;
	}

	@Override
	public void invalidateAll() {
		mDirty = true;
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		return mDirty;
	}

	@Override
	protected void executeBindings() {
		// Cleared first, so a change that arrives while binding marks the binding dirty again.
		mDirty = false;
		final CommentHandler viewModel = mViewModel;
		getRoot().setVisibility(mVisible ? View.VISIBLE : View.GONE);
		Integer count = null;
		if (viewModel != null) {
			// Registering the LiveData in slot 0 makes its changes rebind the count. Registering
			// null in the other branch drops the previous handler's LiveData, so an old count no
			// longer triggers rebinds.
			updateLiveDataRegistration(0, viewModel.getCommentCount());
			count = viewModel.getCommentCount().getValue();
			getRoot().setOnClickListener(viewModel::onClick);
		} else {
			updateLiveDataRegistration(0, null);
			getRoot().setOnClickListener(null);
		}
		// A count of 12 shows "12"; a null count, from no handler or no value yet, shows an empty
		// string rather than "null".
		commentCount.setText(count == null ? "" : String.valueOf(count));
	}
}
