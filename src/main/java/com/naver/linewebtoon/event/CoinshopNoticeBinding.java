/*
 * Shows one notice text in the coin shop. setNotice stores the notice and schedules a rebind, and
 * executeBindings then copies the notice's text into noticeText. hasPendingBindings always answers
 * true, so each executePendingBindings call applies the text again, even when the notice did not
 * change.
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
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleNotice;
import com.tidee.ironservice.R;

/**
 * Binding of layout/coinshop_notice, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The coin shop's notice row.
 */
public class CoinshopNoticeBinding extends ViewDataBinding {
	@NonNull
	public final TextView noticeText;
	/**
	 * The last notice given to setNotice; it is only read by executeBindings and getNotice.
	 */
	@Nullable
	private TitleNotice notice;

	public CoinshopNoticeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		noticeText = root.findViewById(R.id.notice_text);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static CoinshopNoticeBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoinshopNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.coinshop_notice, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static CoinshopNoticeBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof CoinshopNoticeBinding) {
			return (CoinshopNoticeBinding) binding;
		}
		return new CoinshopNoticeBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setNotice(@Nullable TitleNotice notice) {
		// Storing before requestRebind matters: the scheduled pass reads this field, so setting it
		// afterwards could bind the old notice.
		this.notice = notice;
		requestRebind();
	}

	@Nullable
	public TitleNotice getNotice() {
		return notice;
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
		// Copied to a local so the null check and the text read use the same object within one
		// pass.
		final TitleNotice titleNotice = notice;
		// A null notice clears the text instead of leaving an earlier notice's text on screen.
		noticeText.setText(titleNotice == null ? null : titleNotice.getText());
	}
}
