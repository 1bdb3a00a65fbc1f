/*
 * Binds the more screen's layout to a MoreViewModel and a coin balance. The view model's notice,
 * login state and coin shop visibility are live data registered in three observed slots, so a
 * change in any of them triggers another pass. The coin balance is a plain variable that changes
 * only through setCoinBalance. executeBindings reads the current values, sets the notice title,
 * the visibility of the login button and the coin shop, and the formatted coin amount. It then
 * routes clicks on the notice, the notice list and the login views to the view model.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.billing.model.CoinBalance;
import com.naver.linewebtoon.main.model.MoreViewModel;
import com.naver.linewebtoon.notice.Notice;
import com.tidee.ironservice.R;

import java.text.NumberFormat;

/**
 * Binding of layout/more, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class MoreBinding extends ViewDataBinding {
	@NonNull
	public final LinearLayout menuContainer;
	@NonNull
	public final View btnCoinShop;
	@NonNull
	public final View coinShopContainer;
	@NonNull
	public final TextView coinAmount;
	@NonNull
	public final View noticeLayout;
	@NonNull
	public final TextView noticeTitle;
	@NonNull
	public final View noticeListButton;
	@NonNull
	public final View loginButton;
	@Nullable
	private MoreViewModel viewModel;
	/**
	 * Not observed: a new balance shows only after setCoinBalance schedules a rebind.
	 */
	@Nullable
	private CoinBalance coinBalance;

	public MoreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Three observed fields: slot 0 is the notice, slot 1 the login state and slot 2 the coin
		// shop visibility.
		super(bindingComponent, root, 3);
		menuContainer = root.findViewById(R.id.menu_container);
		btnCoinShop = root.findViewById(R.id.btn_coin_shop);
		coinShopContainer = root.findViewById(R.id.coin_shop_container);
		coinAmount = root.findViewById(R.id.coin_amount);
		noticeLayout = root.findViewById(R.id.notice_layout);
		noticeTitle = root.findViewById(R.id.notice_title);
		noticeListButton = root.findViewById(R.id.notice_list_button);
		loginButton = root.findViewById(R.id.login_button);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static MoreBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.more, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static MoreBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof MoreBinding) {
			return (MoreBinding) binding;
		}
		return new MoreBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setViewModel(@Nullable MoreViewModel viewModel) {
		this.viewModel = viewModel;
		requestRebind();
	}

	@Nullable
	public MoreViewModel getViewModel() {
		return viewModel;
	}

	public void setCoinBalance(@Nullable CoinBalance coinBalance) {
		this.coinBalance = coinBalance;
		requestRebind();
	}

	@Nullable
	public CoinBalance getCoinBalance() {
		return coinBalance;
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
		final MoreViewModel vm = viewModel;
		Notice notice = null;
		Boolean loggedIn = null;
		Boolean coinshopVisible = null;
		if (vm != null) {
			// Each live data is registered before it is read, so later changes to it come back
			// through onFieldChange and run the bindings again.
			updateLiveDataRegistration(0, vm.getNotice());
			notice = vm.getNotice().getValue();
			updateLiveDataRegistration(1, vm.getLoggedIn());
			loggedIn = vm.getLoggedIn().getValue();
			updateLiveDataRegistration(2, vm.getCoinshopVisible());
			coinshopVisible = vm.getCoinshopVisible().getValue();
		}
		noticeTitle.setText(notice != null ? notice.getTitle() : null);
		// The login button is hidden only when loggedIn is TRUE. A null value, or no view model at
		// all, shows it.
		loginButton.setVisibility(Boolean.TRUE.equals(loggedIn) ? View.GONE : View.VISIBLE);
		// The coin shop container, by contrast, shows only on TRUE and is hidden on null. In the
		// amount below, NumberFormat uses the default locale, so 1500 shows as "1,500" under an
		// English locale, 0 shows "0" and -1 shows "-".
		coinShopContainer.setVisibility(Boolean.TRUE.equals(coinshopVisible) ? View.VISIBLE : View.GONE);
		// A balance below zero has not been loaded yet.
		coinAmount.setText(coinBalance != null && coinBalance.getAmount() >= 0
				? NumberFormat.getInstance().format(coinBalance.getAmount()) : "-");
		// Listeners are set only when there is a view model. Without one, the views keep whatever
		// listeners they already had.
		if (vm != null) {
			// The notice is read when the click happens, not when this pass ran, so the click
			// passes the latest notice value.
			noticeLayout.setOnClickListener(v -> vm.onClickLatestNotice(v, vm.getNotice().getValue()));
			noticeListButton.setOnClickListener(vm::onClickNotice);
			loginButton.setOnClickListener(vm::onClickLogin);
		}
	}
}
