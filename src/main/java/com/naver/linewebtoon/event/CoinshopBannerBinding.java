/*
 * Holds the single banner image view of the coin shop banner row. inflate always inflates
 * detached, attaches to the parent only on request, and then calls bind. bind reuses a binding
 * already tagged on the view, so each view gets at most one of these. No variables are declared,
 * and the image is set from outside through bannerImage.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/coinshop_banner, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The coin shop's banner row.
 */
public class CoinshopBannerBinding extends ViewDataBinding {
	@NonNull
	public final ImageView bannerImage;

	public CoinshopBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Looked up once here; callers load the banner picture into this view themselves.
		bannerImage = root.findViewById(R.id.banner_image);
		setRootTag(root);
		// The root tag is what lets bind find this binding again through
		// DataBindingUtil.getBinding.
		invalidateAll();
	}

	@NonNull
	public static CoinshopBannerBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoinshopBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing the parent while not attaching keeps its layout params, and the inflated row is
		// returned rather than the parent.
		View view = inflater.inflate(R.layout.coinshop_banner, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CoinshopBannerBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CoinshopBannerBinding) {
			return (CoinshopBannerBinding) binding;
		}
		return new CoinshopBannerBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// No variables exist for this layout, so every id is refused.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Any observed value that changes makes the bindings run again.
		return true;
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
