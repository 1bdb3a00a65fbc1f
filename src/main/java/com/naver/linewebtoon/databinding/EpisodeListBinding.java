/*
 * Exposes the episode list screen: its recycler view, fast scroller, two image views, and three
 * view stubs for a download coach, a floating notice and a floating banner. The constructor finds
 * each view by id and wraps each stub in a ViewStubProxy tied to this binding, so each stub can be
 * inflated later. There are no variables or observables, so executeBindings does nothing and
 * hasPendingBindings always reports false.
 */
package com.naver.linewebtoon.databinding;

import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.naver.linewebtoon.common.widget.FastScroller;
import androidx.databinding.ViewStubProxy;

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
 * Binding of layout/activity_episode_list, written by hand: the views below are looked up by id.
 */
public class EpisodeListBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final FastScroller fastScroller;
	@NonNull
	public final ImageView imageView;
	@NonNull
	public final ImageView thumbnail;
	@NonNull
	public final ViewStubProxy downloadCoachStub;
	@NonNull
	public final ViewStubProxy floatingNoticeStub;
	@NonNull
	public final ViewStubProxy floatingBannerStub;


	public EpisodeListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// A local field count of 0 means no observable objects are registered.
		super(bindingComponent, root, 0);
		// Each lookup runs once, at construction, over the tree under root; the final fields are
		// not refreshed afterwards.
		recyclerView = root.findViewById(R.id.recycler_view);
		fastScroller = root.findViewById(R.id.fast_scroller);
		imageView = root.findViewById(R.id.image_view);
		thumbnail = root.findViewById(R.id.thumbnail);
		// The cast throws ClassCastException if the view at that id is not a ViewStub. The lookup
		// must happen before the stub is inflated, because an inflated ViewStub removes itself
		// from the tree.
		downloadCoachStub = new ViewStubProxy((android.view.ViewStub) root.findViewById(R.id.download_coach_stub));
		// Ties the proxy to this binding so that inflating the stub can create a binding for its
		// content with this binding's component; the same pairing is repeated for the other two
		// stubs.
		downloadCoachStub.setContainingBinding(this);
		floatingNoticeStub = new ViewStubProxy((android.view.ViewStub) root.findViewById(R.id.floating_notice_stub));
		floatingNoticeStub.setContainingBinding(this);
		floatingBannerStub = new ViewStubProxy((android.view.ViewStub) root.findViewById(R.id.floating_banner_stub));
		floatingBannerStub.setContainingBinding(this);
		// Tags the root so that bind on this view returns this instance.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static EpisodeListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static EpisodeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the parent supplies layout parameters; the view is added
		// only when attachToParent is true and a parent exists.
		View view = inflater.inflate(R.layout.activity_episode_list, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static EpisodeListBinding bind(@NonNull View view) {
		// Returns the binding of this class already tagged on the view; otherwise a new one is
		// built and the stubs are looked up again.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof EpisodeListBinding) {
			return (EpisodeListBinding) binding;
		}
		return new EpisodeListBinding(DataBindingUtil.getDefaultComponent(), view);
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
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Reports false because executeBindings has nothing to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
