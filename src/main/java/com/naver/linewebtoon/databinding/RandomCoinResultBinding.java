/*
 * Binds the random_coin_roulette_result view and exposes its background, its four outcome groups
 * and the text views inside them as fields found by id. It has no variables and an empty
 * executeBindings, so showing one group and filling its texts is left to whoever holds the
 * binding. RandomCoinBinding's constructor also builds it, by passing the included result view to
 * bind.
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
import com.tidee.ironservice.R;

/**
 * Binding of layout/random_coin_roulette_result, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 *
 * The roulette's outcome panel, one group per kind of outcome.
 */
public class RandomCoinResultBinding extends ViewDataBinding {
	@NonNull
	public final View resultBackground;
	@NonNull
	public final View winGroup;
	@NonNull
	public final TextView winDesc;
	@NonNull
	public final View loseGroup;
	@NonNull
	public final View alreadyWinGroup;
	@NonNull
	public final TextView alreadyWinTitle;
	@NonNull
	public final TextView alreadyWinDate;
	@NonNull
	public final TextView alreadyWinPlatform;
	@NonNull
	public final View alreadyLoseGroup;
	@NonNull
	public final TextView alreadyLoseDate;

	/**
	 * Groups and their text views are each found independently in root's subtree, so a text view
	 * is reached directly without going through its group field.
	 */
	public RandomCoinResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		resultBackground = root.findViewById(R.id.result_background);
		winGroup = root.findViewById(R.id.win_group);
		winDesc = root.findViewById(R.id.win_desc);
		loseGroup = root.findViewById(R.id.lose_group);
		alreadyWinGroup = root.findViewById(R.id.already_win_group);
		alreadyWinTitle = root.findViewById(R.id.already_win_title);
		alreadyWinDate = root.findViewById(R.id.already_win_date);
		alreadyWinPlatform = root.findViewById(R.id.already_win_platform);
		alreadyLoseGroup = root.findViewById(R.id.already_lose_group);
		alreadyLoseDate = root.findViewById(R.id.already_lose_date);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static RandomCoinResultBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static RandomCoinResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.random_coin_roulette_result, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static RandomCoinResultBinding bind(@NonNull View view) {
		// getBinding returns whatever binding is tagged on this view. Only an instance of this
		// class is reused; any other result, including null, leads to a new binding whose
		// constructor tags the view again.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof RandomCoinResultBinding) {
			return (RandomCoinResultBinding) binding;
		}
		return new RandomCoinResultBinding(DataBindingUtil.getDefaultComponent(), view);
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

	/**
	 * Reports nothing pending. With an empty executeBindings, a pass would have nothing to apply
	 * anyway.
	 */
	@Override
	public boolean hasPendingBindings() {
		return false;
	}

	@Override
	protected void executeBindings() {

	}
}
