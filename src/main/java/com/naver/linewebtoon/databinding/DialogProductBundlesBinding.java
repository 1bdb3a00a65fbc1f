/*
 * Holds the views of the product-bundles dialog, a nested DialogPurchaseButtonsBinding for the
 * included button row, and three variables that are set through typed setters. Each setter stores
 * its value and calls requestRebind, so executeBindings runs on a later frame. That run copies the
 * daily-pass flag and the feed time text onto the feedTime view. Because hasPendingBindings always
 * returns true, an explicit executePendingBindings call always reaches executeBindings.
 */
package com.naver.linewebtoon.databinding;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.naver.linewebtoon.episode.purchase.model.Product;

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
 * Binding of layout/dialog_product_bundles, written by hand: the views below are looked up by id and the variables are kept for the views that read them.
 */
public class DialogProductBundlesBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView bundleList;
	@NonNull
	public final TextView previewTermsOfUseMessage;
	@NonNull
	public final TextView feedTime;
	@NonNull
	public final DialogPurchaseButtonsBinding buttons;

	@Nullable
	private Product mProduct;
	@Nullable
	private Boolean mDailyPassTitle;
	@Nullable
	private String mFeedTimeDisplay;

	public DialogProductBundlesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// A local field count of 0 means no observable objects are registered; the variables are
		// plain fields.
		super(bindingComponent, root, 0);
		bundleList = root.findViewById(R.id.bundle_list);
		previewTermsOfUseMessage = root.findViewById(R.id.preview_terms_of_use_message);
		feedTime = root.findViewById(R.id.feed_time);
		// The included row gets its own binding object through bind, which reuses any binding
		// already tagged on the view with id buttons.
		buttons = DialogPurchaseButtonsBinding.bind(root.findViewById(R.id.buttons));
		// Tags the root so that bind on this view returns this instance rather than a new one.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DialogProductBundlesBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogProductBundlesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the parent supplies layout parameters; the view is added
		// to the parent only when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.dialog_product_bundles, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DialogProductBundlesBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DialogProductBundlesBinding) {
			return (DialogProductBundlesBinding) binding;
		}
		return new DialogProductBundlesBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * No equality check is made, so each call schedules a rebind even when the value is unchanged.
	 */
	public void setProduct(@Nullable Product product) {
		this.mProduct = product;
		requestRebind();
	}

	@Nullable
	public Product getProduct() {
		return mProduct;
	}

	public void setDailyPassTitle(@Nullable Boolean dailyPassTitle) {
		this.mDailyPassTitle = dailyPassTitle;
		requestRebind();
	}

	@Nullable
	public Boolean getDailyPassTitle() {
		return mDailyPassTitle;
	}

	public void setFeedTimeDisplay(@Nullable String feedTimeDisplay) {
		this.mFeedTimeDisplay = feedTimeDisplay;
		requestRebind();
	}

	@Nullable
	public String getFeedTimeDisplay() {
		return mFeedTimeDisplay;
	}

	/**
	 * Returning false means no variable can be set by its generic id; callers must use the typed
	 * setters.
	 */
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
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		if (feedTime != null) {
			// Boolean.TRUE.equals treats null as false. Null or FALSE hides the view with GONE, so
			// it takes no space, and only TRUE shows it.
			feedTime.setVisibility(Boolean.TRUE.equals(mDailyPassTitle) ? View.VISIBLE : View.GONE);
			// The text is applied whatever the visibility, so a hidden view still holds the latest
			// value and shows it once the flag turns TRUE.
			feedTime.setText(mFeedTimeDisplay);
		}
	}
}
