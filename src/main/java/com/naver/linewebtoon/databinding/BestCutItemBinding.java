/*
 * Binds one best-cut card. The setter stores a BestCut and asks for a rebind, and executeBindings
 * later copies its two image URLs into the cut and thumbnail image views and its title and comment
 * into the text views. Views are found by id once in the constructor, and the root is tagged so
 * bind returns the same instance for the same view. The cut is the only state, and nothing is
 * drawn until it is set and pending bindings run.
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

import com.naver.linewebtoon.main.home.model.BestCut;
import com.naver.linewebtoon.util.ImageBindingUtils;
import com.tidee.ironservice.R;

/**
 * Binding of layout/home_section_best_cut_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class BestCutItemBinding extends ViewDataBinding {
	@NonNull
	public final ImageView cutImage;
	@NonNull
	public final ImageView thumbnail;
	@NonNull
	public final TextView cutTitle;
	@NonNull
	public final TextView cutComment;
	/**
	 * The card's data; null until setCut is called.
	 */
	@Nullable
	private BestCut cut;

	public BestCutItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		cutImage = root.findViewById(R.id.cut_image);
		thumbnail = root.findViewById(R.id.thumbnail);
		cutTitle = root.findViewById(R.id.cut_title);
		cutComment = root.findViewById(R.id.cut_comment);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static BestCutItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BestCutItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.home_section_best_cut_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static BestCutItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof BestCutItemBinding) {
			return (BestCutItemBinding) binding;
		}
		return new BestCutItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * Only stores the cut and schedules a rebind. The views change when executeBindings runs,
	 * either later or at once through executePendingBindings.
	 */
	public void setCut(@Nullable BestCut cut) {
		this.cut = cut;
		requestRebind();
	}

	@Nullable
	public BestCut getCut() {
		return cut;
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
		final BestCut bestCut = cut;
		// With no cut the views keep whatever they showed before, so a recycled card that gets a
		// null cut still shows its old content.
		if (bestCut == null) {
			return;
		}
		// Both images get the same default drawable. The cut image uses getThumbnail while the
		// thumbnail view uses getTitleThumbnail, so swapping the calls would mix up the two
		// pictures.
		ImageBindingUtils.loadImage(cutImage, bestCut.getThumbnail(), R.drawable.thumbnail_default);
		ImageBindingUtils.loadImage(thumbnail, bestCut.getTitleThumbnail(), R.drawable.thumbnail_default);
		cutTitle.setText(bestCut.getBestCutTitle());
		cutComment.setText(bestCut.getBestCutComment());
	}
}
