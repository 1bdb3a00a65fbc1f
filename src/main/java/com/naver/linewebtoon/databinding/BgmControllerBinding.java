/*
 * Connects the background music button to a BgmViewModel. setViewModel stores the model and marks
 * the binding dirty, and executeBindings then installs a click listener that calls toggleOnOff on
 * that model. The dirty flag decides whether pending bindings run, so the listener is only
 * replaced after a setter or invalidateAll.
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
import com.airbnb.lottie.LottieAnimationView;
import com.naver.linewebtoon.episode.viewer.bgm.BgmViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/bgm_controller, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class BgmControllerBinding extends ViewDataBinding {
	/**
	 * Starts true so the first executePendingBindings installs the listener; cleared at the start
	 * of each executeBindings.
	 */
	private boolean mDirty = true;

	@NonNull
	public final LottieAnimationView bgmButton;

	@Nullable
	private BgmViewModel mViewModel;

	public BgmControllerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		bgmButton = root.findViewById(R.id.bgm_button);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static BgmControllerBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BgmControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.bgm_controller, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static BgmControllerBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof BgmControllerBinding) {
			return (BgmControllerBinding) binding;
		}
		return new BgmControllerBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	/**
	 * Marks the binding dirty before requesting the rebind, so hasPendingBindings reports the
	 * change when the rebind runs.
	 */
	public void setViewModel(@Nullable BgmViewModel viewModel) {
		this.mViewModel = viewModel;
		mDirty = true;
		requestRebind();
	}

	@Nullable public BgmViewModel getViewModel() {
		return mViewModel;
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
		mDirty = true;
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		return mDirty;
	}

	@Override
	protected void executeBindings() {
		// Cleared before the model is read, so a setter called during binding marks the binding
		// dirty again.
		mDirty = false;
		// Copying the model to a final local keeps the model that was current at bind time inside
		// the lambda, even if setViewModel later replaces the field. With a null model the
		// listener is removed, so taps do nothing.
		final BgmViewModel viewModel = mViewModel;
		// A tap turns the background music on or off.
		bgmButton.setOnClickListener(viewModel == null ? null : v -> viewModel.toggleOnOff());
	}
}
