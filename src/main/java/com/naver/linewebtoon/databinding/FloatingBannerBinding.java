/*
 * Wraps the inflated floating_banner layout. inflate and bind both produce the binding, and the
 * constructor finds the banner image by id and tags the root, so a later bind on the same view
 * returns this instance. setBanner stores a banner and schedules a rebind, and getBanner hands it
 * back. executeBindings writes nothing to the views, so whoever holds the binding fills
 * bannerImage itself.
 */
package com.naver.linewebtoon.databinding;

import android.widget.ImageView;
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleFloatingBanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/floating_banner, written by hand: the views below are looked up by id and the variables are kept for the views that read them.
 */
public class FloatingBannerBinding extends ViewDataBinding {
	@NonNull
	public final ImageView bannerImage;

	@Nullable
	private TitleFloatingBanner mBanner;

	public FloatingBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The zero tells the base class that this binding has no observed fields to track.
		super(bindingComponent, root, 0);
		bannerImage = root.findViewById(R.id.banner_image);
		// Tagging the root is what lets DataBindingUtil.getBinding find this binding later in
		// bind.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static FloatingBannerBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FloatingBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is passed only so the root gets layout params from it. attachToRoot is false,
		// so the view is added below only when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.floating_banner, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static FloatingBannerBinding bind(@NonNull View view) {
		// Returns the binding already tagged on this view, if there is one, so binding the same
		// view twice gives one instance and the id lookups run once.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof FloatingBannerBinding) {
			return (FloatingBannerBinding) binding;
		}
		return new FloatingBannerBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setBanner(@Nullable TitleFloatingBanner banner) {
		this.mBanner = banner;
		requestRebind();
	}

	@Nullable
	public TitleFloatingBanner getBanner() {
		return mBanner;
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
