/*
 * Binds the top screen with genre tabs. The constructor finds the TabLayout and ViewPager by id
 * and binds the included toolbar view as a nested WebtoonToolbarBinding. setGenreTabHelper stores
 * a helper that getGenreTabHelper returns, and setLifecycleOwner is passed on to the nested
 * toolbar. executeBindings applies nothing, so the toolbar's title must be set through the toolbar
 * field's own binding.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.naver.linewebtoon.common.widget.GenreTabHelper;
import com.tidee.ironservice.R;

/**
 * Binding of layout/webtoon_top, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class WebtoonTopBinding extends ViewDataBinding {
	@NonNull
	public final TabLayout tabLayout;
	@NonNull
	public final ViewPager viewPager;
	/**
	 * Nested binding of the included toolbar view; its config and rebinds are separate from this
	 * binding's.
	 */
	@NonNull
	public final WebtoonToolbarBinding toolbar;
	/**
	 * Only stored and returned by the accessors; executeBindings does not read it.
	 */
	@Nullable
	private GenreTabHelper genreTabHelper;

	public WebtoonTopBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		tabLayout = root.findViewById(R.id.tab_layout);
		viewPager = root.findViewById(R.id.view_pager);
		// bind() reuses a binding already tagged on the toolbar view; otherwise it creates one,
		// which tags that view itself.
		toolbar = WebtoonToolbarBinding.bind(root.findViewById(R.id.toolbar));
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static WebtoonTopBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static WebtoonTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.webtoon_top, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static WebtoonTopBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof WebtoonTopBinding) {
			return (WebtoonTopBinding) binding;
		}
		return new WebtoonTopBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * Stores the helper and requests a rebind. The rebind changes no view, so the tabs are not set
	 * up by this call.
	 */
	public void setGenreTabHelper(@Nullable GenreTabHelper genreTabHelper) {
		this.genreTabHelper = genreTabHelper;
		requestRebind();
	}

	@Nullable
	public GenreTabHelper getGenreTabHelper() {
		return genreTabHelper;
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		toolbar.setLifecycleOwner(lifecycleOwner);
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
		// Requests a rebind of this binding only; the nested toolbar binding is not invalidated by
		// it.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Always false, because executeBindings here has nothing to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
