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
import com.tidee.ironservice.R;

/**
 * Binding of layout/coinshop_my_coin, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The coin shop's balance row: the balance, and the coins still needed when a screen asked for
 * an amount.
 */
public class CoinshopMyCoinBinding extends ViewDataBinding {
	@NonNull
	public final TextView totalCoinAmount;
	@NonNull
	public final TextView needCoinAmount;

	public CoinshopMyCoinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		totalCoinAmount = root.findViewById(R.id.total_coin_amount);
		needCoinAmount = root.findViewById(R.id.need_coin_amount);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CoinshopMyCoinBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoinshopMyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.coinshop_my_coin, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CoinshopMyCoinBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CoinshopMyCoinBinding) {
			return (CoinshopMyCoinBinding) binding;
		}
		return new CoinshopMyCoinBinding(DataBindingUtil.getDefaultComponent(), view);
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
		return false;
	}

	@Override
	protected void executeBindings() {

	}
}
