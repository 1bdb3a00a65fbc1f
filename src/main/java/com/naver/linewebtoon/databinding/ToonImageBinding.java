/*
 * Binds the viewer_toon_image view, keeping its ViewerImageView and a retry image view as fields
 * found by id. The binding carries no variables and applies nothing, so both views are handled by
 * the code that holds the fields.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.naver.linewebtoon.episode.viewer.vertical.ViewerImageView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_toon_image, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class ToonImageBinding extends ViewDataBinding {
	@NonNull
	public final ViewerImageView image;
	@NonNull
	public final ImageView retry;

	public ToonImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// The field names do not match the ids: image comes from viewer_image and retry from
		// viewer_retry, so searching for either id by its field name finds nothing.
		image = root.findViewById(R.id.viewer_image);
		retry = root.findViewById(R.id.viewer_retry);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ToonImageBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ToonImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Always inflates with attachToRoot false and adds the view by hand, so the returned
		// binding's root is the inflated view itself rather than the parent.
		View view = inflater.inflate(R.layout.viewer_toon_image, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ToonImageBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ToonImageBinding) {
			return (ToonImageBinding) binding;
		}
		return new ToonImageBinding(DataBindingUtil.getDefaultComponent(), view);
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
