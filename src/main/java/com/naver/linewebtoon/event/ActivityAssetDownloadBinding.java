/*
 * Binds the asset download layout so code can reach its progress text view, following the data
 * binding runtime's usual lifecycle. The dirty flag is set on creation and invalidation, a rebind
 * is requested, and executeBindings just clears the flag. No variables or observable fields are
 * taken. bind returns the binding already tagged on a view instead of making a second one.
 */
package com.naver.linewebtoon.event;

import android.util.SparseIntArray;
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
 * Binding of layout/asset_download, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class ActivityAssetDownloadBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The view with id progress_text is put in slot 1 of the two-slot array that mapBindings
        // builds.
        sViewsWithIds.put(R.id.progress_text, 1);
    }

    @NonNull
    public final TextView progressText;

    private boolean mDirty = true;

    public ActivityAssetDownloadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivityAssetDownloadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed, matching onFieldChange ignoring every change.
        super(bindingComponent, root, 0);
        this.progressText = (TextView) bindings[1];
        // Tagging the root lets bind find this binding again through DataBindingUtil.getBinding.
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
        // Schedules executeBindings, which then clears the flag again.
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
        return false;
    }

    @NonNull
    public static ActivityAssetDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached and added by hand, since inflating with attachToRoot
        // returns the parent, which bind would then wrongly take.
        View view = inflater.inflate(R.layout.asset_download, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityAssetDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAssetDownloadBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof ActivityAssetDownloadBinding) {
            return (ActivityAssetDownloadBinding) binding;
        }
        return new ActivityAssetDownloadBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
