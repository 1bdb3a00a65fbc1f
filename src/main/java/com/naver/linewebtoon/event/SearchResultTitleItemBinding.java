/*
 * Holds the views of a search result row, found by id in the constructor: a thumbnail image and
 * three text views. The layout has no variables and nothing is observed, so executeBindings does
 * nothing and hasPendingBindings always returns false; outside code fills the public fields
 * directly.
 */
package com.naver.linewebtoon.event;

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

import com.tidee.ironservice.R;

/**
 * Binding of layout/search_result_title_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class SearchResultTitleItemBinding extends ViewDataBinding {
	@NonNull
	public final ImageView thumbnailImage;
	@NonNull
	public final TextView searchResultTitle;
	@NonNull
	public final TextView searchResultAuthor;
	@NonNull
	public final TextView titleLikeit;

	public SearchResultTitleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// No local fields, since no value is observed.
		super(bindingComponent, root, 0);
		thumbnailImage = root.findViewById(R.id.thumbnail_image);
		searchResultTitle = root.findViewById(R.id.search_result_title);
		searchResultAuthor = root.findViewById(R.id.search_result_author);
		titleLikeit = root.findViewById(R.id.title_likeit);
		// Tags the root so that DataBindingUtil.getBinding, and therefore bind, returns this
		// instance for the same view.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static SearchResultTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static SearchResultTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates with the parent for layout params only, adding the view when attachToParent is
		// true and parent is not null.
		View view = inflater.inflate(R.layout.search_result_title_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static SearchResultTitleItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof SearchResultTitleItemBinding) {
			return (SearchResultTitleItemBinding) binding;
		}
		return new SearchResultTitleItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// There are no variables, so every id is refused.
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
		// Always false, because no pass ever has anything to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
