/*
 * Holds the thumbnail and title views of the next-episode panel, which the constructor finds by
 * id. It binds no data, so callers set both views themselves and the rebind pass does nothing.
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
import com.naver.linewebtoon.common.widget.RoundedImageView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_next_episode_info, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class NextEpisodeInfoBinding extends ViewDataBinding {
	@NonNull
	public final RoundedImageView thumbnail;
	@NonNull
	public final TextView nextEpisodeTitle;

	public NextEpisodeInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed fields, so no data change can start a pass.
		super(bindingComponent, root, 0);
		thumbnail = root.findViewById(R.id.thumbnail);
		nextEpisodeTitle = root.findViewById(R.id.next_episode_title);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static NextEpisodeInfoBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NextEpisodeInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The inflater gets false so the parent only lends layout params; the view is added to it
		// when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.viewer_next_episode_info, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static NextEpisodeInfoBinding bind(@NonNull View view) {
		// Returns the binding stored on the view by setRootTag when there is one, so a view is
		// wrapped only once.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof NextEpisodeInfoBinding) {
			return (NextEpisodeInfoBinding) binding;
		}
		return new NextEpisodeInfoBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Returns false for any id because nothing is bound.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void invalidateAll() {
		// Only requests a pass; because hasPendingBindings returns false, that pass stops before
		// executeBindings.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Returning false makes executePendingBindings return early, so executeBindings is never
		// reached through it.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
