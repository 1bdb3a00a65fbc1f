/*
 * Holds the views of the coin shop list screen. The constructor finds the list, the toolbar and
 * the loading and retry includes by id, and wraps each include in its own binding. Both inflate
 * overloads end in bind, which returns a binding already tagged on the view before making a new
 * one. The error view model goes straight to the retry include when it is set. The lifecycle owner
 * is passed down to all three includes.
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
import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.naver.linewebtoon.databinding.IncludeLoadingBinding;
import com.naver.linewebtoon.databinding.IncludeRetryBinding;
import com.naver.linewebtoon.databinding.ToolbarCoinshopBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/coinshop_list, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The coin shop: its toolbar, the list of rows, and the loading and error views.
 */
public class CoinShopListBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView recyclerview;
	@NonNull
	public final ToolbarCoinshopBinding toolbarCoinshop;
	@NonNull
	public final IncludeLoadingBinding includeLoading;
	@NonNull
	public final IncludeRetryBinding includeRetry;
	@Nullable
	private ErrorViewModel errorViewModel;

	public CoinShopListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		recyclerview = root.findViewById(R.id.recyclerview);
		toolbarCoinshop = ToolbarCoinshopBinding.bind(root.findViewById(R.id.toolbar_coinshop));
		includeLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.include_loading));
		includeRetry = IncludeRetryBinding.bind(root.findViewById(R.id.include_retry));
		// Tags the root with this binding so that DataBindingUtil.getBinding in bind finds this
		// instance later and no second binding is created for the same views.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CoinShopListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoinShopListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates with attachToRoot false so the inflated view itself comes back; the parent
		// still supplies layout params, and the view is attached by hand only when asked.
		View view = inflater.inflate(R.layout.coinshop_list, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CoinShopListBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		// A view that was bound before gives back its existing binding, so calling bind twice on
		// one view yields the same object.
		if (binding instanceof CoinShopListBinding) {
			return (CoinShopListBinding) binding;
		}
		return new CoinShopListBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
		this.errorViewModel = errorViewModel;
		// The retry include gets the model directly, because executeBindings here applies nothing;
		// it is the include's own binding that shows the model.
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
		// Each include keeps its own lifecycle owner, so it is forwarded to all three; without it
		// their LiveData values would not be observed.
		toolbarCoinshop.setLifecycleOwner(lifecycleOwner);
		includeLoading.setLifecycleOwner(lifecycleOwner);
		includeRetry.setLifecycleOwner(lifecycleOwner);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Answers false for every id, so variables reach this binding only through the typed
		// setter.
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
		return false;
	}

	@Override
	protected void executeBindings() {

	}
}
