/*
 * Binds one coin redeem event title. setItem stores a CoinEventIssuePageTitle and requests a
 * rebind, and executeBindings writes the item's title into the title view. The thumbnail view is
 * exposed but not written here. The constructor finds both views and tags the root so bind returns
 * this instance for the same view.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.naver.linewebtoon.event.model.CoinEventIssuePageTitle;
import com.tidee.ironservice.R;

/**
 * Binding of layout/coin_redeem_event_title_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * One title of the coin redeem event page; the adapter loads the thumbnail.
 */
public class CoinRedeemEventTitleItemBinding extends ViewDataBinding {
	@NonNull
	public final ImageView thumbnail;
	@NonNull
	public final TextView title;
	@Nullable
	private CoinEventIssuePageTitle item;

	/**
	 * The zero passed to the superclass means no observable fields are registered, so a rebind is
	 * started by setItem or invalidateAll.
	 */
	public CoinRedeemEventTitleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		thumbnail = root.findViewById(R.id.thumbnail);
		title = root.findViewById(R.id.title);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CoinRedeemEventTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoinRedeemEventTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.coin_redeem_event_title_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CoinRedeemEventTitleItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CoinRedeemEventTitleItemBinding) {
			return (CoinRedeemEventTitleItemBinding) binding;
		}
		return new CoinRedeemEventTitleItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * Stores the item and schedules a rebind; the text changes only when pending bindings execute.
	 */
	public void setItem(@Nullable CoinEventIssuePageTitle item) {
		this.item = item;
		requestRebind();
	}

	@Nullable
	public CoinEventIssuePageTitle getItem() {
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
		// Reading the field once keeps the null check and the getTitle call on the same object. A
		// null item sets null text, which clears the title, so a recycled row does not keep an old
		// name.
		final CoinEventIssuePageTitle pageTitle = item;
		title.setText(pageTitle == null ? null : pageTitle.getTitle());
	}
}
