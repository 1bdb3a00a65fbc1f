/*
 * Finds the retry include through mapBindings and binds it. A dirty flag is raised by
 * invalidateAll, cleared by executeBindings and reported by hasPendingBindings. The only variable,
 * the error view model, goes straight to the retry include and marks the binding dirty. Every read
 * and write of the flag holds the instance lock, so a change made on one thread is seen on
 * another.
 */
package com.naver.linewebtoon.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/activity_on_boarding_result, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class ActivityOnBoardingResultBinding extends ViewDataBinding {
    /**
     * Maps each view id the code needs to its slot in the array that mapBindings fills; slot 1 is
     * the retry include.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.include_retry, 1);
    }

    @NonNull
    public final IncludeRetryBinding includeRetry;

    @Nullable
    protected ErrorViewModel mErrorViewModel;
    private boolean mDirty = true;

    public ActivityOnBoardingResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the layout into an array of 2 slots, putting each view whose id is
        // listed in sViewsWithIds at its mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivityOnBoardingResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // bindings[1] is the include's root, which gets a binding of its own.
        this.includeRetry = IncludeRetryBinding.bind((View) bindings[1]);
        setRootTag(root);
        invalidateAll();
    }

    public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
        this.mErrorViewModel = errorViewModel;
        includeRetry.setViewModel(errorViewModel);
        // Raises the dirty flag as well as scheduling a rebind.
        invalidateAll();
    }

    @Nullable
    public ErrorViewModel getErrorViewModel() {
        return mErrorViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeRetry.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Nothing in the layout is bound to the variables, so there is nothing to apply.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set before the rebind is requested, so hasPendingBindings already
            // reports true when that rebind runs.
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched, so no change asks for a rebind.
        return false;
    }

    @NonNull
    public static ActivityOnBoardingResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the inflater returns the layout's root rather than the parent;
        // adding it afterwards gives the same attached result.
        View view = inflater.inflate(R.layout.activity_on_boarding_result, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityOnBoardingResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOnBoardingResultBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof ActivityOnBoardingResultBinding) {
            return (ActivityOnBoardingResultBinding) binding;
        }
        return new ActivityOnBoardingResultBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
