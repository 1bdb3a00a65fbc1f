/*
 * Binds a recommend_title_item view and shows three text values in it. Title, genre name and
 * author names are held as variables: each setter stores its value and requests a rebind, and
 * executeBindings copies all three into their text views. The thumbnail image view is only exposed
 * as a field, since no binding step touches it. Setters may be called in any order before the pass
 * runs, because the pass reads the fields as they stand at that moment.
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

import com.tidee.ironservice.R;

import java.lang.CharSequence;

/**
 * Binding of layout/recommend_title_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class RecommendTitleItemBinding extends ViewDataBinding {
	@NonNull
	public final ImageView titleThumbnail;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final TextView genreText;
	@NonNull
	public final TextView authorText;
	/**
	 * These three values stay null until set. A null value reaches TextView.setText, which shows
	 * empty text.
	 */
	@Nullable
	private CharSequence title;
	@Nullable
	private CharSequence genreDisplayName;
	@Nullable
	private CharSequence authorNames;

	public RecommendTitleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		titleThumbnail = root.findViewById(R.id.title_thumbnail);
		titleText = root.findViewById(R.id.title_text);
		genreText = root.findViewById(R.id.genre_text);
		authorText = root.findViewById(R.id.author_text);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static RecommendTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static RecommendTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.recommend_title_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static RecommendTitleItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof RecommendTitleItemBinding) {
			return (RecommendTitleItemBinding) binding;
		}
		return new RecommendTitleItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * Example: calling setTitle and then setAuthorNames before the next frame makes each request a
	 * rebind, and the pass that runs reads both fields, so the title and author texts update
	 * together.
	 */
	public void setTitle(@Nullable CharSequence title) {
		this.title = title;
		requestRebind();
	}

	@Nullable
	public CharSequence getTitle() {
		return title;
	}

	public void setGenreDisplayName(@Nullable CharSequence genreDisplayName) {
		this.genreDisplayName = genreDisplayName;
		requestRebind();
	}

	@Nullable
	public CharSequence getGenreDisplayName() {
		return genreDisplayName;
	}

	public void setAuthorNames(@Nullable CharSequence authorNames) {
		this.authorNames = authorNames;
		requestRebind();
	}

	@Nullable
	public CharSequence getAuthorNames() {
		return authorNames;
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
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		// All three texts are rewritten on every pass, even those whose values have not changed
		// since the last pass.
		titleText.setText(title);
		genreText.setText(genreDisplayName);
		authorText.setText(authorNames);
	}
}
