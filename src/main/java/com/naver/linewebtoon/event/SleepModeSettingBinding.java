/*
 * Holds the pickers of the sleep mode setting layout, found by id in the constructor: four
 * NumberPicker fields for the start and end ampm pickers and four CustomNumberPicker fields for
 * the start and end hour and minute. The layout has no variables and observes nothing, so
 * executeBindings is empty and the pickers are set up and read by outside code.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.common.widget.CustomNumberPicker;
import com.tidee.ironservice.R;

/**
 * Binding of layout/sleep_mode_setting, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class SleepModeSettingBinding extends ViewDataBinding {
	@NonNull
	public final NumberPicker startAmpmPickerLeft;
	@NonNull
	public final NumberPicker startAmpmPickerRight;
	@NonNull
	public final NumberPicker endAmpmPickerLeft;
	@NonNull
	public final NumberPicker endAmpmPickerRight;
	@NonNull
	public final CustomNumberPicker startHourPicker;
	@NonNull
	public final CustomNumberPicker startMinPicker;
	@NonNull
	public final CustomNumberPicker endHourPicker;
	@NonNull
	public final CustomNumberPicker endMinPicker;

	public SleepModeSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Each findViewById result is cast to its field's type, so every id must resolve to a
		// NumberPicker or CustomNumberPicker as declared, or the assignment throws
		// ClassCastException.
		startAmpmPickerLeft = root.findViewById(R.id.start_ampm_picker_left);
		startAmpmPickerRight = root.findViewById(R.id.start_ampm_picker_right);
		endAmpmPickerLeft = root.findViewById(R.id.end_ampm_picker_left);
		endAmpmPickerRight = root.findViewById(R.id.end_ampm_picker_right);
		startHourPicker = root.findViewById(R.id.start_hour_picker);
		startMinPicker = root.findViewById(R.id.start_min_picker);
		endHourPicker = root.findViewById(R.id.end_hour_picker);
		endMinPicker = root.findViewById(R.id.end_min_picker);
		setRootTag(root);
		// Schedules a pass, which applies nothing since executeBindings is empty.
		invalidateAll();
	}

	@NonNull
	public static SleepModeSettingBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static SleepModeSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated against parent for layout params; added to it only when attachToParent is true
		// and parent is not null.
		View view = inflater.inflate(R.layout.sleep_mode_setting, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static SleepModeSettingBinding bind(@NonNull View view) {
		// Returns the binding already tagged on this view, if it is an instance of this class.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof SleepModeSettingBinding) {
			return (SleepModeSettingBinding) binding;
		}
		return new SleepModeSettingBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Always false: no pass has anything to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
