/*
 * Gives direct access to the device management list and to the binding of its included retry
 * layout, and forwards the error view model and lifecycle owner to that included binding. Nothing
 * is bound here: no field is observed and hasPendingBindings reports nothing pending, so
 * executePendingBindings never reaches the empty executeBindings, and every value set goes
 * straight to includeRetry.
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
import com.naver.linewebtoon.databinding.IncludeRetryBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/activity_manage_device_list, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DeviceListBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView list;
	@NonNull
	public final IncludeRetryBinding includeRetry;
	@Nullable
	private ErrorViewModel errorViewModel;

	public DeviceListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		list = root.findViewById(R.id.list);
		// Wraps the included layout's root so its own variables can be set through includeRetry.
		includeRetry = IncludeRetryBinding.bind(root.findViewById(R.id.include_retry));
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DeviceListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attach false still lets the parent supply layout params; the view is
		// added by hand only when attachToParent is set and a parent exists.
		View view = inflater.inflate(R.layout.activity_manage_device_list, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DeviceListBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DeviceListBinding) {
			return (DeviceListBinding) binding;
		}
		return new DeviceListBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
		this.errorViewModel = errorViewModel;
		// Passed on at once because executeBindings here copies nothing; the stored field only
		// serves the getter.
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
		// The included binding needs the same owner for any LiveData it observes to update its
		// views.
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
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
