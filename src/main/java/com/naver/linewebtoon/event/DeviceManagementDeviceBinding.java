/*
 * Fills one device row from the Device passed to setDevice: its name, its OS text, its creation
 * date and whether the current-device marker shows. No field is observed and hasPendingBindings
 * always reports pending, so each executePendingBindings reruns executeBindings from the stored
 * Device, and a change inside that Device object reaches the row only with the next bind.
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

import com.naver.linewebtoon.device.model.Device;
import com.naver.linewebtoon.setting.DeviceManagementViewModel;
import com.tidee.ironservice.R;

import java.text.DateFormat;

/**
 * Binding of layout/item_device_management_device, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class DeviceManagementDeviceBinding extends ViewDataBinding {
	@NonNull
	public final TextView deviceName;
	@NonNull
	public final TextView deviceOs;
	@NonNull
	public final TextView registerDate;
	@NonNull
	public final View currentDevice;
	@NonNull
	public final View deleteButton;
	@Nullable
	private DeviceManagementViewModel viewModel;
	@Nullable
	private Device device;

	public DeviceManagementDeviceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed fields: nothing here calls updateLiveDataRegistration.
		super(bindingComponent, root, 0);
		deviceName = root.findViewById(R.id.device_name);
		deviceOs = root.findViewById(R.id.device_os);
		registerDate = root.findViewById(R.id.register_date);
		currentDevice = root.findViewById(R.id.current_device);
		deleteButton = root.findViewById(R.id.delete_button);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static DeviceManagementDeviceBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DeviceManagementDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.item_device_management_device, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static DeviceManagementDeviceBinding bind(@NonNull View view) {
		// Returns the binding already tagged on a reused view instead of creating a second one.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof DeviceManagementDeviceBinding) {
			return (DeviceManagementDeviceBinding) binding;
		}
		return new DeviceManagementDeviceBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable DeviceManagementViewModel viewModel) {
		this.viewModel = viewModel;
		requestRebind();
	}

	@Nullable
	public DeviceManagementViewModel getViewModel() {
		return viewModel;
	}

	public void setDevice(@Nullable Device device) {
		this.device = device;
		// Requests a bind; until it runs, the row keeps showing the previous device.
		requestRebind();
	}

	@Nullable
	public Device getDevice() {
		return device;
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
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		final Device item = device;
		// Without a device every view keeps what it showed before, so a reused row is not cleared.
		if (item == null) {
			return;
		}
		deviceName.setText(item.getDeviceName());
		deviceOs.setText(item.findOS());
		// A null creation time clears the date; otherwise it is formatted in the medium style of
		// the default locale, so the text follows the device language.
		registerDate.setText(item.getCreateYmdt() != null
				? DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.getCreateYmdt()) : null);
		// GONE rather than INVISIBLE, so the marker takes no space on rows of other devices.
		currentDevice.setVisibility(item.isCurrentDevice() ? View.VISIBLE : View.GONE);
	}
}
