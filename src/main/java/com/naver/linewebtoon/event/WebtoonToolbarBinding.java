/*
 * Binds the toolbar layout to an ActionBarConfig. setActionBarConfig stores the config and
 * requests a rebind. executeBindings then copies the config's title into the Toolbar, or leaves
 * the toolbar as it is when no config is set. hasPendingBindings always reports true, so each
 * executePendingBindings call applies the title again.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.common.toolbar.ActionBarConfig;
import com.tidee.ironservice.R;

/**
 * Binding of layout/webtoon_toolbar, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class WebtoonToolbarBinding extends ViewDataBinding {
	@NonNull
	public final Toolbar toolbar;
	/**
	 * Read only in executeBindings; null means the toolbar keeps whatever title it already shows.
	 */
	@Nullable
	private ActionBarConfig actionBarConfig;

	public WebtoonToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		toolbar = root.findViewById(R.id.toolbar);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static WebtoonToolbarBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static WebtoonToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.webtoon_toolbar, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static WebtoonToolbarBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof WebtoonToolbarBinding) {
			return (WebtoonToolbarBinding) binding;
		}
		return new WebtoonToolbarBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * The title changes when the requested rebind runs, not during this call.
	 */
	public void setActionBarConfig(@Nullable ActionBarConfig actionBarConfig) {
		this.actionBarConfig = actionBarConfig;
		requestRebind();
	}

	@Nullable
	public ActionBarConfig getActionBarConfig() {
		return actionBarConfig;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Refuses every variable id, so the config can be set only through setActionBarConfig.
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
		// Copied to a local so the null check and the title read see the same config.
		final ActionBarConfig config = actionBarConfig;
		// With no config, the previous title is left unchanged rather than cleared.
		if (config == null) {
			return;
		}
		toolbar.setTitle(config.getTitle());
	}
}
