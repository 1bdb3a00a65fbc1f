/*
 * Holds the search layout's views, each found by id on the root, plus a nested binding for the
 * search bar, and keeps a search view model for the screen's code to read back. No view reads the
 * view model, so executeBindings does nothing and hasPendingBindings is always false; setting the
 * model only requests a rebind. The lifecycle owner is passed on to the search bar binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.naver.linewebtoon.search.SearchViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/search, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class ActivitySearchBinding extends ViewDataBinding {
	@NonNull
	public final View resultContainer;
	@NonNull
	public final TabLayout tabLayout;
	@NonNull
	public final ViewPager searchResultPager;
	@NonNull
	public final RecyclerView genreItems;
	@NonNull
	public final ToolbarSearchBinding searchBar;
	@Nullable
	private SearchViewModel viewModel;

	public ActivitySearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero local observable slots, so no field change is ever tracked.
		super(bindingComponent, root, 0);
		// The views are looked up directly on the root by id rather than through a tag map.
		resultContainer = root.findViewById(R.id.result_container);
		tabLayout = root.findViewById(R.id.tab_layout);
		searchResultPager = root.findViewById(R.id.search_result_pager);
		genreItems = root.findViewById(R.id.genre_items);
		// The search bar include is wrapped in its own binding, and bind reuses one already tagged
		// on that view.
		searchBar = ToolbarSearchBinding.bind(root.findViewById(R.id.search_bar));
		// Tagging the root lets bind find this same binding later through
		// DataBindingUtil.getBinding.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.search, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ActivitySearchBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ActivitySearchBinding) {
			return (ActivitySearchBinding) binding;
		}
		return new ActivitySearchBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable SearchViewModel viewModel) {
		this.viewModel = viewModel;
		// Asks for a rebind although executeBindings applies nothing; the model is only kept for
		// getViewModel.
		requestRebind();
	}

	@Nullable
	public SearchViewModel getViewModel() {
		return viewModel;
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Forwarded so the search bar binding observes against the same lifecycle.
		searchBar.setLifecycleOwner(lifecycleOwner);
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
		// Always false, because nothing is ever queued to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
