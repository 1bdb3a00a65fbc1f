/*
 * Binds one menu row. The constructor finds the icon and title views by id, tags the root so bind
 * can reuse this object, and asks for a first pass. setItem stores the entry and requests a
 * rebind. executeBindings then copies the entry's image and title resources into the views and
 * makes the whole row a click target that forwards to the entry's moveTo.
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

import com.naver.linewebtoon.main.model.MoreItem;
import com.tidee.ironservice.R;

/**
 * Binding of layout/more_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class MoreItemBinding extends ViewDataBinding {
	@NonNull
	public final ImageView icon;
	@NonNull
	public final TextView titleText;
	@Nullable
	private MoreItem item;

	public MoreItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed fields means nothing here is watched for changes, so the views change only
		// when setItem or invalidateAll asks for a rebind.
		super(bindingComponent, root, 0);
		icon = root.findViewById(R.id.icon);
		titleText = root.findViewById(R.id.title_text);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static MoreItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false to the inflater lets the parent supply layout params without adding the
		// view; it is added below only when asked and a parent exists.
		View view = inflater.inflate(R.layout.more_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static MoreItemBinding bind(@NonNull View view) {
		// setRootTag in the constructor stores the binding on the root, so a view that is already
		// bound returns the same instance rather than a second binding.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof MoreItemBinding) {
			return (MoreItemBinding) binding;
		}
		return new MoreItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setItem(@Nullable MoreItem item) {
		this.item = item;
		requestRebind();
	}

	@Nullable
	public MoreItem getItem() {
		return item;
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
		final MoreItem moreItem = item;
		// With no item the pass returns early, and the views keep whatever the last item set.
		if (moreItem == null) {
			return;
		}
		icon.setImageResource(moreItem.getImageResource());
		titleText.setText(moreItem.getTitleResId());
		// The listener captures this pass's item, so a tap reaches the entry bound at that time
		// even if setItem runs again before the next pass.
		getRoot().setOnClickListener(v -> moreItem.moveTo(v, moreItem));
	}
}
