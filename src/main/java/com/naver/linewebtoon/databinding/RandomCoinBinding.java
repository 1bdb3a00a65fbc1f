/*
 * Binds the random_coin screen: plain views are found by id, and each of the four included layouts
 * gets its own binding by passing the include's root to that child's bind. The parent holds an
 * optional ErrorViewModel that it forwards to the retry include, and it passes its lifecycle owner
 * down to all four children so they observe data under the same owner. Its own executeBindings is
 * empty, so the screen's content comes from the child bindings and from callers working through
 * the fields.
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
import com.airbnb.lottie.LottieAnimationView;
import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/random_coin, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The random coin screen: header, roulette, outcome panel, the start and done buttons, and the
 * loading and error views.
 */
public class RandomCoinBinding extends ViewDataBinding {
	@NonNull
	public final View background;
	@NonNull
	public final View contents;
	@NonNull
	public final TextView headerTitle;
	@NonNull
	public final TextView expireInfo;
	@NonNull
	public final LottieAnimationView rouletteAnimation;
	@NonNull
	public final View rouletteStartButton;
	@NonNull
	public final View doneButton;
	@NonNull
	public final RandomCoinRouletteBinding roulette;
	@NonNull
	public final RandomCoinResultBinding rouletteResult;
	@NonNull
	public final IncludeLoadingBinding includeLoading;
	@NonNull
	public final IncludeRetryBinding includeRetry;
	/**
	 * Null until setErrorViewModel is called. It is kept here only so the getter can return it,
	 * while the retry include gets its own reference.
	 */
	@Nullable
	private ErrorViewModel errorViewModel;

	public RandomCoinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		background = root.findViewById(R.id.background);
		contents = root.findViewById(R.id.contents);
		headerTitle = root.findViewById(R.id.header_title);
		expireInfo = root.findViewById(R.id.expire_info);
		rouletteAnimation = root.findViewById(R.id.roulette_animation);
		rouletteStartButton = root.findViewById(R.id.roulette_start_button);
		doneButton = root.findViewById(R.id.done_button);
		// Each include's root is located first and then handed to the child binding's bind, which
		// reuses a binding already tagged on that view. The four lines read separate ids, so their
		// order does not matter.
		roulette = RandomCoinRouletteBinding.bind(root.findViewById(R.id.roulette));
		rouletteResult = RandomCoinResultBinding.bind(root.findViewById(R.id.roulette_result));
		includeLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.include_loading));
		includeRetry = IncludeRetryBinding.bind(root.findViewById(R.id.include_retry));
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static RandomCoinBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static RandomCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.random_coin, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static RandomCoinBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof RandomCoinBinding) {
			return (RandomCoinBinding) binding;
		}
		return new RandomCoinBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
		this.errorViewModel = errorViewModel;
		// The child binding is updated before this binding's rebind is requested, so the retry
		// views receive the model even though this class's executeBindings does nothing with it.
		includeRetry.setViewModel(errorViewModel);
		requestRebind();
	}

	@Nullable
	public ErrorViewModel getErrorViewModel() {
		return errorViewModel;
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		// The base call comes first so this binding registers with the owner, and then each child
		// receives the same owner. A null owner is passed down in the same way.
		super.setLifecycleOwner(lifecycleOwner);
		roulette.setLifecycleOwner(lifecycleOwner);
		rouletteResult.setLifecycleOwner(lifecycleOwner);
		includeLoading.setLifecycleOwner(lifecycleOwner);
		includeRetry.setLifecycleOwner(lifecycleOwner);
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
