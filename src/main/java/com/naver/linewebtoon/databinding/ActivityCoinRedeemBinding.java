/*
 * Builds the binding by looking each view up by id, and bind reuses the binding already tagged on
 * a view. Both setters store their value and request a rebind; the error view model is also handed
 * straight to the retry include. executeBindings then pushes the redeem state into the texts, the
 * button and the received-coins line, and until a state is set it changes nothing.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.naver.linewebtoon.event.RedeemEventState;
import com.tidee.ironservice.R;
import java.text.NumberFormat;

/**
 * Binding of layout/activity_coin_redeem, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The coin redeem event page: the event's header, the coins it gives and how long they last,
 * the redeem button (enabled while the coins can be redeemed) and, once redeemed, what was
 * received; plus the error view.
 */
public class ActivityCoinRedeemBinding extends ViewDataBinding {
	@NonNull
	public final TextView headerText;
	@NonNull
	public final TextView coinAmount;
	@NonNull
	public final TextView expireInfo;
	@NonNull
	public final View btnRedeem;
	@NonNull
	public final TextView redeemedInfo;
	@NonNull
	public final IncludeRetryBinding includeRetry;
	@Nullable
	private ErrorViewModel errorViewModel;
	@Nullable
	private RedeemEventState eventState;

	public ActivityCoinRedeemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		headerText = root.findViewById(R.id.header_text);
		coinAmount = root.findViewById(R.id.coin_amount);
		expireInfo = root.findViewById(R.id.expire_info);
		btnRedeem = root.findViewById(R.id.btn_redeem);
		redeemedInfo = root.findViewById(R.id.redeemed_info);
		// The include's root gets a binding of its own, through which it receives the error view
		// model and lifecycle owner.
		includeRetry = IncludeRetryBinding.bind(root.findViewById(R.id.include_retry));
		// Tagging the root lets DataBindingUtil.getBinding find this instance, which bind relies
		// on to return it instead of building a second one.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ActivityCoinRedeemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityCoinRedeemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// With attachToRoot false the inflater returns the layout's own root rather than the
		// parent, while still using the parent's layout params. The view is attached by hand
		// below.
		View view = inflater.inflate(R.layout.activity_coin_redeem, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ActivityCoinRedeemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ActivityCoinRedeemBinding) {
			return (ActivityCoinRedeemBinding) binding;
		}
		return new ActivityCoinRedeemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
		this.errorViewModel = errorViewModel;
		includeRetry.setViewModel(errorViewModel);
		requestRebind();
	}

	@Nullable
	public ErrorViewModel getErrorViewModel() {
		return errorViewModel;
	}

	public void setEventState(@Nullable RedeemEventState eventState) {
		this.eventState = eventState;
		requestRebind();
	}

	@Nullable
	public RedeemEventState getEventState() {
		return eventState;
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		includeRetry.setLifecycleOwner(lifecycleOwner);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// No variable is set by id; callers use the typed setters.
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
		final RedeemEventState state = eventState;
		if (state == null) {
			return;
		}
		// A null header falls back to the event name.
		headerText.setText(state.getHeaderText() != null ? state.getHeaderText() : state.getEventName());
		// Grouped in the default locale, so 1500 shows as 1,500 in English.
		coinAmount.setText(NumberFormat.getIntegerInstance().format(state.getRedeemableCoinAmount()));
		expireInfo.setText(getRoot().getContext().getString(R.string.coin_redeem_expire_info, state.getPromotionDaysToExpire()));
		btnRedeem.setEnabled(state.isReady());
		// The received line shows only while the state is not ready, the same condition that
		// disables the button.
		redeemedInfo.setVisibility(state.isReady() ? View.GONE : View.VISIBLE);
		int redeemed = state.getRedeemedCoinAmount();
		// The count both picks the plural form and fills it in: in English 1 uses the one form and
		// 5 the other form. The text is set even while the line is hidden.
		redeemedInfo.setText(getRoot().getResources().getQuantityString(R.plurals.coin_redeem_received_coin, redeemed, redeemed));
	}
}
