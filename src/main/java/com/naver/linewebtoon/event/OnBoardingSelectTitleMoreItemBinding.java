/*
 * Wraps the title list's see-more row, holding its see-more text and progress bar. The layout
 * takes no variables and watches nothing, so executeBindings only clears mDirty, and every change
 * to these views is made by outside code through the public fields. inflate and bind either create
 * the binding or return the one already attached to the view.
 */
package com.naver.linewebtoon.event;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/on_boarding_select_title_more_item, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class OnBoardingSelectTitleMoreItemBinding extends ViewDataBinding {
    /**
     * Maps see_more to slot 1 and progress to slot 2 of the 3-slot array that mapBindings returns.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.see_more, 1);
        sViewsWithIds.put(R.id.progress, 2);
    }

    @NonNull
    public final TextView seeMore;
    @NonNull
    public final ProgressBar progress;

    /**
     * Only records whether a pass is due: it starts true, invalidateAll sets it and
     * executeBindings clears it.
     */
    private boolean mDirty = true;

    public OnBoardingSelectTitleMoreItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private OnBoardingSelectTitleMoreItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since no observable value is bound.
        super(bindingComponent, root, 0);
        this.seeMore = (TextView) bindings[1];
        this.progress = (ProgressBar) bindings[2];
        setRootTag(root);
        invalidateAll();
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
        // No variables exist on this layout, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so any callback asks for no rebind.
        return false;
    }

    @NonNull
    public static OnBoardingSelectTitleMoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated against root for layout params but added only when attachToRoot is
        // true and root is non-null.
        View view = inflater.inflate(R.layout.on_boarding_select_title_more_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static OnBoardingSelectTitleMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnBoardingSelectTitleMoreItemBinding bind(@NonNull View view) {
        // Reuses a binding already tied to this view through its root tag instead of mapping the
        // view again.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof OnBoardingSelectTitleMoreItemBinding) {
            return (OnBoardingSelectTitleMoreItemBinding) binding;
        }
        return new OnBoardingSelectTitleMoreItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
