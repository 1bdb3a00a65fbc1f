/*
 * Binds a list screen. The list view is looked up by id, and the loading and retry includes each
 * get a binding of their own. That lets this binding pass them its lifecycle owner and, for retry,
 * the error view model. Apart from that view model it holds no variables, so executeBindings has
 * nothing to apply. bind reuses the binding already tagged on the view.
 */
package com.naver.linewebtoon.databinding;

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

import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/best_complete, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class BestCompleteBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView listView;
	@NonNull
	public final IncludeLoadingBinding includeLoading;
	@NonNull
	public final IncludeRetryBinding includeRetry;
	@Nullable
	private ErrorViewModel errorViewModel;

	public BestCompleteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		listView = root.findViewById(R.id.list_view);
		// The include's root becomes a binding of its own, which setLifecycleOwner below reaches.
		includeLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.include_loading));
		includeRetry = IncludeRetryBinding.bind(root.findViewById(R.id.include_retry));
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static BestCompleteBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BestCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// An unattached inflate returns the layout root for bind; it is attached by hand
		// afterwards.
		View view = inflater.inflate(R.layout.best_complete, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static BestCompleteBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof BestCompleteBinding) {
			return (BestCompleteBinding) binding;
		}
		return new BestCompleteBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
		this.errorViewModel = errorViewModel;
		// The retry include gets the view model directly; this binding only keeps it for the
		// getter.
		includeRetry.setViewModel(errorViewModel);
		requestRebind();
	}

	@Nullable
	public ErrorViewModel getErrorViewModel() {
		return errorViewModel;
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Forwarded so the includes' bindings observe lifecycle-aware data with the same owner as
		// this screen.
		includeLoading.setLifecycleOwner(lifecycleOwner);
		includeRetry.setLifecycleOwner(lifecycleOwner);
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
		// False: the view model is applied in the retry include, not here.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
