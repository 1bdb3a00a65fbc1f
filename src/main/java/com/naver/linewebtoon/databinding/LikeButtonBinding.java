/*
 * Binds the viewer_like_button layout to a like view model and a visibility flag. The setters,
 * invalidateAll and changes in the two observed live data values all raise mDirty and schedule a
 * rebind. executeBindings clears the flag, shows or hides the root, reads the liked state and the
 * count, and routes clicks on the root to the view model. The live data stay registered in two
 * observed slots, so the view follows the view model once a lifecycle owner is set on the binding.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.naver.linewebtoon.like.viewmodel.LikeItViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_like_button, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class LikeButtonBinding extends ViewDataBinding {
	/**
	 * Starts true so the first executePendingBindings does its work. hasPendingBindings reports
	 * this flag.
	 */
	private boolean mDirty = true;

	@NonNull
	public final ImageView likeIcon;
	@NonNull
	public final TextView likeCount;

	@Nullable
	private LikeItViewModel mViewModel;

	private boolean mVisible;

	public LikeButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Two observed fields: slot 0 holds the liked state and slot 1 the like count.
		super(bindingComponent, root, 2);
		likeIcon = root.findViewById(R.id.like_icon);
		likeCount = root.findViewById(R.id.like_count);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static LikeButtonBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LikeButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.viewer_like_button, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static LikeButtonBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof LikeButtonBinding) {
			return (LikeButtonBinding) binding;
		}
		return new LikeButtonBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable LikeItViewModel viewModel) {
		this.mViewModel = viewModel;
		mDirty = true;
		requestRebind();
	}

	@Nullable public LikeItViewModel getViewModel() {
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
		// Cleared before the views are written, so a change raised during binding marks the
		// binding dirty again.
		mDirty = false;
		final LikeItViewModel viewModel = mViewModel;
		getRoot().setVisibility(mVisible ? View.VISIBLE : View.GONE);
		Boolean liked = null;
		Integer count = null;
		if (viewModel != null) {
			updateLiveDataRegistration(0, viewModel.getLikeIt());
			updateLiveDataRegistration(1, viewModel.getLikeItCount());
			liked = viewModel.getLikeIt().getValue();
			count = viewModel.getLikeItCount().getValue();
			getRoot().setOnClickListener(v -> viewModel.onLikeClick());
		} else {
			// Registering null drops the slot's earlier live data, so a view model that was
			// cleared stops driving this view.
			updateLiveDataRegistration(0, null);
			updateLiveDataRegistration(1, null);
			getRoot().setOnClickListener(null);
		}
		// A null liked value counts as not liked.
		likeIcon.setSelected(Boolean.TRUE.equals(liked));
		// Example: a count of 1234 shows as "1234", with no digit grouping. A missing count or a
		// missing view model shows an empty label.
		likeCount.setText(count == null ? "" : String.valueOf(count));
	}
}
