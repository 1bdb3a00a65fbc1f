/*
 * Binds the viewer_subscribe_induce_banner view and keeps its rounded thumbnail, its banner layout
 * and its text view as fields found by id in the constructor. It has no variables and an empty
 * executeBindings, so the banner's image and text are set by callers through these fields.
 * Construction goes through inflate and then bind, which returns an already tagged instance of
 * this class before it builds a new one.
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
import com.naver.linewebtoon.common.widget.RoundedImageView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_subscribe_induce_banner, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class SubscribeInduceBannerBinding extends ViewDataBinding {
	@NonNull
	public final RoundedImageView titleThumbnail;
	@NonNull
	public final ConstraintLayout subscribeBanner;
	@NonNull
	public final TextView subscribeText;

	/**
	 * setRootTag ties this instance to root, which is what bind later reads back through
	 * getBinding. invalidateAll then schedules the first pass.
	 */
	public SubscribeInduceBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		titleThumbnail = root.findViewById(R.id.title_thumbnail);
		subscribeBanner = root.findViewById(R.id.subscribe_banner);
		subscribeText = root.findViewById(R.id.subscribe_text);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static SubscribeInduceBannerBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static SubscribeInduceBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The inflater never attaches the view itself. It is added to the parent only when
		// attachToParent is true and parent is not null.
		View view = inflater.inflate(R.layout.viewer_subscribe_induce_banner, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static SubscribeInduceBannerBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof SubscribeInduceBannerBinding) {
			return (SubscribeInduceBannerBinding) binding;
		}
		return new SubscribeInduceBannerBinding(DataBindingUtil.getDefaultComponent(), view);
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
