/*
 * Shows the register button only while the view model says the current device is not registered.
 * Each bind registers the view model's devices LiveData in observer slot 0, so a new value there
 * calls onFieldChange, whose true result requests another bind and recomputes the visibility; like
 * any LiveData registration in a binding, this delivers updates only once a lifecycle owner is
 * set.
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

import com.naver.linewebtoon.setting.DeviceManagementViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/item_device_management_footer, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DeviceManagementFooterBinding extends ViewDataBinding {
	@NonNull
	public final View registerButton;
	@Nullable
	private DeviceManagementViewModel viewModel;

	public DeviceManagementFooterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// One observed field, the slot 0 registration made in executeBindings.
		super(bindingComponent, root, 1);
		registerButton = root.findViewById(R.id.register_button);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DeviceManagementFooterBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DeviceManagementFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attach false still lets the parent supply layout params; the view is
		// added by hand only when attachToParent is set and a parent exists.
		View view = inflater.inflate(R.layout.item_device_management_footer, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DeviceManagementFooterBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DeviceManagementFooterBinding) {
			return (DeviceManagementFooterBinding) binding;
		}
		return new DeviceManagementFooterBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable DeviceManagementViewModel viewModel) {
		this.viewModel = viewModel;
		requestRebind();
	}

	@Nullable
	public DeviceManagementViewModel getViewModel() {
		return viewModel;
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
		final DeviceManagementViewModel vm = viewModel;
		// With no view model the bind stops before registering anything, and the button keeps its
		// last visibility.
		if (vm == null) {
			return;
		}
		// Registering again on each bind keeps slot 0 pointed at the devices LiveData of whichever
		// view model is currently set.
		updateLiveDataRegistration(0, vm.getDevices());
		// This device can be registered only while it is not registered yet.
		registerButton.setVisibility(vm.isCurrentDeviceRegistered() ? View.GONE : View.VISIBLE);
	}
}
