/*
 * Wraps the inflated home_section_best_cut layout and exposes the collection title, a
 * WrapHeightViewPager and an IconPageIndicator, all found by id in the constructor. It binds no
 * variables and executeBindings writes nothing. The pager's adapter and the indicator's link to
 * the pager are set up by the code that holds the binding. inflate and bind share the constructor,
 * and bind returns the binding already tagged on a view rather than building a new one.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.common.widget.WrapHeightViewPager;
import com.tidee.ironservice.R;
import com.viewpagerindicator.IconPageIndicator;

/**
 * Binding of layout/home_section_best_cut, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class HomeSectionBestCutBinding extends ViewDataBinding {
	@NonNull
	public final TextView collectionTitle;
	@NonNull
	public final WrapHeightViewPager viewPager;
	@NonNull
	public final IconPageIndicator pagerIndicator;

	public HomeSectionBestCutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed fields: nothing in this binding reacts to live data.
		super(bindingComponent, root, 0);
		collectionTitle = root.findViewById(R.id.collection_title);
		viewPager = root.findViewById(R.id.view_pager);
		pagerIndicator = root.findViewById(R.id.pager_indicator);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static HomeSectionBestCutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static HomeSectionBestCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated with attachToRoot false. The view is added to the parent only when
		// attachToParent is true and the parent is not null, and bind runs either way.
		View view = inflater.inflate(R.layout.home_section_best_cut, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static HomeSectionBestCutBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof HomeSectionBestCutBinding) {
			return (HomeSectionBestCutBinding) binding;
		}
		return new HomeSectionBestCutBinding(DataBindingUtil.getDefaultComponent(), view);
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
