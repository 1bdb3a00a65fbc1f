/*
 * Binds the random_coin_roulette view and holds its eight RouletteSlotView children, slot1 to
 * slot8, each found by the id with the same number. RandomCoinBinding reaches it as its roulette
 * field by binding the included view. The binding has no variables and its executeBindings is
 * empty, so the slots are driven only through these fields.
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
import com.naver.linewebtoon.event.random.RouletteSlotView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/random_coin_roulette, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The roulette's eight slots.
 */
public class RandomCoinRouletteBinding extends ViewDataBinding {
	@NonNull
	public final RouletteSlotView slot1;
	@NonNull
	public final RouletteSlotView slot2;
	@NonNull
	public final RouletteSlotView slot3;
	@NonNull
	public final RouletteSlotView slot4;
	@NonNull
	public final RouletteSlotView slot5;
	@NonNull
	public final RouletteSlotView slot6;
	@NonNull
	public final RouletteSlotView slot7;
	@NonNull
	public final RouletteSlotView slot8;

	/**
	 * Passing 0 to the base constructor declares no observable local fields, so no observable is
	 * ever registered for onFieldChange to hear about.
	 */
	public RandomCoinRouletteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		slot1 = root.findViewById(R.id.slot1);
		slot2 = root.findViewById(R.id.slot2);
		slot3 = root.findViewById(R.id.slot3);
		slot4 = root.findViewById(R.id.slot4);
		slot5 = root.findViewById(R.id.slot5);
		slot6 = root.findViewById(R.id.slot6);
		slot7 = root.findViewById(R.id.slot7);
		slot8 = root.findViewById(R.id.slot8);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static RandomCoinRouletteBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static RandomCoinRouletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.random_coin_roulette, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static RandomCoinRouletteBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof RandomCoinRouletteBinding) {
			return (RandomCoinRouletteBinding) binding;
		}
		return new RandomCoinRouletteBinding(DataBindingUtil.getDefaultComponent(), view);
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

	/**
	 * Only schedules a rebind pass. Because this class holds no variables, the pass has nothing to
	 * write.
	 */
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
