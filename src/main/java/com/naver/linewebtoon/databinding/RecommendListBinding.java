/*
 * Binds the vh_recommend_list view, holding its title text view and its RecyclerView as fields
 * found by id. The binding sets no content itself: setVariable rejects every id and
 * executeBindings is empty, so the caller works on both views through the fields.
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
 * Binding of layout/vh_recommend_list, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class RecommendListBinding extends ViewDataBinding {
	@NonNull
	public final TextView title;
	@NonNull
	public final RecyclerView recyclerView;

	public RecommendListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		title = root.findViewById(R.id.title);
		recyclerView = root.findViewById(R.id.recycler_view);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static RecommendListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static RecommendListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with a null parent, as the one-argument overload does, gives the inflater no
		// parent to build layout params from.
		View view = inflater.inflate(R.layout.vh_recommend_list, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static RecommendListBinding bind(@NonNull View view) {
		// Reusing a binding already tagged on the view keeps a single instance per view when bind
		// is called on it more than once.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof RecommendListBinding) {
			return (RecommendListBinding) binding;
		}
		return new RecommendListBinding(DataBindingUtil.getDefaultComponent(), view);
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
