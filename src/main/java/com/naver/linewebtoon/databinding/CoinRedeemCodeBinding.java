package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/activity_coin_redeem_code, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The redeem code screen: the code field and its apply button.
 */
public class CoinRedeemCodeBinding extends ViewDataBinding {
	@NonNull
	public final EditText codeInput;
	@NonNull
	public final View codeApply;

	public CoinRedeemCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		codeInput = root.findViewById(R.id.code_input);
		codeApply = root.findViewById(R.id.code_apply);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CoinRedeemCodeBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoinRedeemCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.activity_coin_redeem_code, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CoinRedeemCodeBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CoinRedeemCodeBinding) {
			return (CoinRedeemCodeBinding) binding;
		}
		return new CoinRedeemCodeBinding(DataBindingUtil.getDefaultComponent(), view);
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
