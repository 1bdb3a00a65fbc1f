/*
 * Shows a title and a genre name in a horizontal list item. setTitle and setGenre store the
 * strings and request a rebind, and executeBindings later copies both onto their text views. The
 * thumbnail image view is only exposed for callers to fill. No dirty flag is kept, so each pass
 * rewrites both texts from the stored fields.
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

import java.lang.String;

/**
 * Binding of layout/home_section_horizontal_title_list_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class HomeSectionTitleListItemBinding extends ViewDataBinding {
	@NonNull
	public final ImageView titleThumbnail;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final TextView genreText;
	/**
	 * Held until the next executeBindings pass; a null value leaves the title view empty.
	 */
	@Nullable
	private String title;
	@Nullable
	private String genre;

	public HomeSectionTitleListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		titleThumbnail = root.findViewById(R.id.title_thumbnail);
		titleText = root.findViewById(R.id.title_text);
		genreText = root.findViewById(R.id.genre_text);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static HomeSectionTitleListItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static HomeSectionTitleListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.home_section_horizontal_title_list_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static HomeSectionTitleListItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof HomeSectionTitleListItemBinding) {
			return (HomeSectionTitleListItemBinding) binding;
		}
		return new HomeSectionTitleListItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * The text view does not change here; the new value appears once the requested rebind runs, or
	 * at once if the caller runs executePendingBindings.
	 */
	public void setTitle(@Nullable String title) {
		this.title = title;
		requestRebind();
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	public void setGenre(@Nullable String genre) {
		this.genre = genre;
		requestRebind();
	}

	@Nullable
	public String getGenre() {
		return genre;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// setTitle and setGenre are the only way to set these values; the id-based path accepts
		// nothing and returns false.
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
		// Both views are written on every pass, so calling only one setter still rewrites both
		// texts.
		titleText.setText(title);
		genreText.setText(genre);
	}
}
