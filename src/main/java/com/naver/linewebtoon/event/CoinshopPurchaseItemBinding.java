/*
 * Fills one purchasable coin item row. setItem stores a CoinProduct and schedules a rebind.
 * executeBindings then writes the total coins, the bonus line and the store price into the three
 * text views. Coin counts go through the default locale's integer format, while the price string
 * is shown exactly as the product gives it. Because hasPendingBindings is always true, the row is
 * refilled on every executePendingBindings.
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
import com.naver.linewebtoon.billing.model.CoinProduct;
import com.tidee.ironservice.R;
import java.text.NumberFormat;

/**
 * Binding of layout/coinshop_purchase_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * One coin item of the shop: its coins, the bonus coins when there are any, and the store's
 * price.
 */
public class CoinshopPurchaseItemBinding extends ViewDataBinding {
	@NonNull
	public final TextView coinAmount;
	@NonNull
	public final TextView bonusCoinAmount;
	@NonNull
	public final TextView price;
	/**
	 * The product shown by this row; null until setItem is first called.
	 */
	@Nullable
	private CoinProduct item;

	public CoinshopPurchaseItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		coinAmount = root.findViewById(R.id.coin_amount);
		bonusCoinAmount = root.findViewById(R.id.bonus_coin_amount);
		price = root.findViewById(R.id.price);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CoinshopPurchaseItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoinshopPurchaseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.coinshop_purchase_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CoinshopPurchaseItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CoinshopPurchaseItemBinding) {
			return (CoinshopPurchaseItemBinding) binding;
		}
		return new CoinshopPurchaseItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setItem(@Nullable CoinProduct item) {
		this.item = item;
		// The field is set before the rebind is requested, since the rebind reads it.
		requestRebind();
	}

	@Nullable
	public CoinProduct getItem() {
		return item;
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
		final CoinProduct coinItem = item;
		// With no item the pass returns early, so the views keep whatever they last showed.
		if (coinItem == null) {
			return;
		}
		// Groups digits by the default locale, for example 1200 becomes "1,200" in an English
		// locale; fraction digits are not shown.
		NumberFormat format = NumberFormat.getIntegerInstance();
		coinAmount.setText(format.format(coinItem.getTotalCoinAmount()));
		// The bonus line shows only for a positive extra amount: 0 hides it with GONE, so it takes
		// no space, while 50 shows "+50".
		bonusCoinAmount.setVisibility(coinItem.getExtraCoinAmount() > 0 ? View.VISIBLE : View.GONE);
		// The text is written even while the line is hidden, so it is current whenever visibility
		// turns back on.
		bonusCoinAmount.setText("+" + format.format(coinItem.getExtraCoinAmount()));
		// The SKU price string is used as it comes, already formatted by the product.
		price.setText(coinItem.getSkuPrice());
	}
}
