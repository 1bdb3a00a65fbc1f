/*
 * Shows how many devices the account has registered next to how many it may register, filled into
 * the device_manage_description string. Each bind registers the view model's devices LiveData in
 * observer slot 0 and then reads its current value; a new value calls onFieldChange, whose true
 * result requests another bind that formats the text again. A missing view model or a null list
 * value leaves the text as it was.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.device.model.DeviceListResult;
import com.naver.linewebtoon.setting.DeviceManagementViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/item_device_management_header, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DeviceManagementHeaderBinding extends ViewDataBinding {
	@NonNull
	public final TextView description;
	@Nullable
	private DeviceManagementViewModel viewModel;

	public DeviceManagementHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// One observed field, the slot 0 registration made in executeBindings.
		super(bindingComponent, root, 1);
		description = root.findViewById(R.id.description);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DeviceManagementHeaderBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DeviceManagementHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.item_device_management_header, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DeviceManagementHeaderBinding bind(@NonNull View view) {
		// Returns the binding already tagged on the view instead of creating a second one.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DeviceManagementHeaderBinding) {
			return (DeviceManagementHeaderBinding) binding;
		}
		return new DeviceManagementHeaderBinding(DataBindingUtil.getDefaultComponent(), view);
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
		if (vm == null) {
			return;
		}
		// Registered before the null check below, so a list that arrives later still triggers a
		// bind.
		updateLiveDataRegistration(0, vm.getDevices());
		// For a result whose user device list holds 2 entries and whose possible count is 3, the
		// string is formatted with 2 and 3 in that order.
		DeviceListResult result = vm.getDevices().getValue();
		// Null until the LiveData holds a value; the description then keeps its previous text.
		if (result == null) {
			return;
		}
		// Registered devices out of the number this account may register.
		description.setText(getRoot().getContext().getString(R.string.device_manage_description,
				result.getUserDeviceList().size(), result.getPossibleDeviceCnt()));
	}
}
