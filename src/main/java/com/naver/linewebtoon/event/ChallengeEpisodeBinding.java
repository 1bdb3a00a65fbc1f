/*
 * Exposes the challenge episode list layout's recycler view, its fast scroller and a subscribe
 * button, each found by id on the root at construction. No data is bound: executeBindings is
 * empty, hasPendingBindings is always false and setVariable refuses every id. The inflate
 * overloads go through bind, which hands back the binding already tagged on the view when one
 * exists.
 */
package com.naver.linewebtoon.event;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.naver.linewebtoon.common.widget.FastScroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/activity_challenge_episode_list, written by hand: the views below are looked up by id.
 */
public class ChallengeEpisodeBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final FastScroller fastScroller;
	@NonNull
	public final TextView subscribeButton;


	public ChallengeEpisodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero local observable slots, since nothing is observed.
		super(bindingComponent, root, 0);
		recyclerView = root.findViewById(R.id.recycler_view);
		fastScroller = root.findViewById(R.id.fast_scroller);
		subscribeButton = root.findViewById(R.id.subscribe_button);
		// Tags the root so a later bind of the same view returns this object.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ChallengeEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ChallengeEpisodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated detached and added afterwards, only when attaching is asked and a parent is
		// given.
		View view = inflater.inflate(R.layout.activity_challenge_episode_list, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ChallengeEpisodeBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ChallengeEpisodeBinding) {
			return (ChallengeEpisodeBinding) binding;
		}
		return new ChallengeEpisodeBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Only schedules a rebind; with nothing to apply, the rebind leaves the views as they are.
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
