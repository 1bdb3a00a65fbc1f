/*
 * Wraps the inflated home_section_best_complete layout and gives holders of the binding the
 * collection title and the recycler view, found by id when it is built. It has no variables and
 * executeBindings is empty, so the binding only locates views. Filling the title and attaching an
 * adapter are left to the code that holds it. bind returns the binding already tagged on a view,
 * so the lookups run once per view.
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
import androidx.recyclerview.widget.RecyclerView;

import com.tidee.ironservice.R;

/**
 * Binding of layout/home_section_best_complete, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class HomeSectionBestCompleteBinding extends ViewDataBinding {
	@NonNull
	public final TextView collectionTitle;
	@NonNull
	public final RecyclerView recyclerView;

	public HomeSectionBestCompleteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		collectionTitle = root.findViewById(R.id.collection_title);
		recyclerView = root.findViewById(R.id.recycler_view);
		// The tag set here is what bind reads back through DataBindingUtil.getBinding.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static HomeSectionBestCompleteBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static HomeSectionBestCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.home_section_best_complete, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static HomeSectionBestCompleteBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof HomeSectionBestCompleteBinding) {
			return (HomeSectionBestCompleteBinding) binding;
		}
		return new HomeSectionBestCompleteBinding(DataBindingUtil.getDefaultComponent(), view);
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
