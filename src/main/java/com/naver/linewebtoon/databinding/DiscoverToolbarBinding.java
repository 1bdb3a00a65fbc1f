/*
 * Drives the home and genre tabs of the discover toolbar from a DiscoverToolbarAdapter. setAdapter
 * stores the adapter and schedules a rebind. executeBindings then registers the adapter as
 * observed object 0, sets the home tab's visibility and both tabs' selected state, and installs
 * click listeners that call the adapter's select. Change notifications from the registered adapter
 * arrive in onFieldChange, which returns true, so the bindings run again and the tabs follow the
 * adapter's state.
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

import com.naver.linewebtoon.canvas.model.CanvasTab;
import com.naver.linewebtoon.discover.DiscoverToolbarAdapter;
import com.tidee.ironservice.R;

/**
 * Binding of layout/discover_toolbar, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DiscoverToolbarBinding extends ViewDataBinding {
	@NonNull
	public final TextView homeTab;
	@NonNull
	public final TextView genreTab;
	@Nullable
	private DiscoverToolbarAdapter adapter;

	public DiscoverToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The count of 1 reserves local field id 0, which executeBindings uses for the adapter
		// registration; observing a second object would need a count of 2.
		super(bindingComponent, root, 1);
		homeTab = root.findViewById(R.id.home_tab);
		genreTab = root.findViewById(R.id.genre_tab);
		setRootTag(root);
		// Schedules the first run; it returns early until an adapter is set.
		invalidateAll();
	}

	@NonNull
	public static DiscoverToolbarBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DiscoverToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.discover_toolbar, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DiscoverToolbarBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DiscoverToolbarBinding) {
			return (DiscoverToolbarBinding) binding;
		}
		return new DiscoverToolbarBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setAdapter(@Nullable DiscoverToolbarAdapter adapter) {
		this.adapter = adapter;
		// Schedules executeBindings on a later frame, which picks up the new adapter and moves the
		// registration to it.
		requestRebind();
	}

	@Nullable
	public DiscoverToolbarAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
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
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		// The adapter is copied into a final local so the click listeners capture the adapter in
		// use during this run.
		final DiscoverToolbarAdapter toolbarAdapter = adapter;
		if (toolbarAdapter == null) {
			// With no adapter, the run stops here, and the tabs keep the state and listeners from
			// the previous run.
			return;
		}
		// updateRegistration replaces whatever object was watched at id 0, so after an adapter
		// swap only the new adapter's changes trigger rebinds.
		updateRegistration(0, toolbarAdapter);
		// For example, when getDisplayCanvasHome returns false, the home tab is hidden with GONE
		// while the genre tab stays as it is.
		homeTab.setVisibility(toolbarAdapter.getDisplayCanvasHome() ? View.VISIBLE : View.GONE);
		homeTab.setSelected(toolbarAdapter.isSelected(CanvasTab.HOME));
		genreTab.setSelected(toolbarAdapter.isSelected(CanvasTab.GENRE));
		// Listeners are replaced on every run. A click calls select, and if the adapter then
		// notifies, onFieldChange schedules the run that updates both selected states.
		homeTab.setOnClickListener(v -> toolbarAdapter.select(CanvasTab.HOME));
		genreTab.setOnClickListener(v -> toolbarAdapter.select(CanvasTab.GENRE));
	}
}
