/*
 * Shows or hides the COPPA layer over the comments from a CoppaViewModel's hideComments LiveData,
 * and routes the policy button's clicks to the model. setViewModel and invalidateAll set the dirty
 * flag and request a rebind. executeBindings clears the flag, re-registers the LiveData in
 * observer slot 0, and applies its current value. A change in that LiveData arrives through
 * onFieldChange, which marks the binding dirty again so that the next pass re-reads the value.
 */
package com.naver.linewebtoon.event;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.naver.linewebtoon.policy.coppa.CoppaViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/comment_viewer, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * While COPPA hides comments from a child, the COPPA layer covers the comments and its button opens
 * the children's privacy policy.
 */
public class CommentViewerBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills: coppa_layer to 1 and
     * coppa_policy_button to 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.coppa_layer, 1);
        sViewsWithIds.put(R.id.coppa_policy_button, 2);
    }

    @NonNull
    public final View coppaLayer;
    @NonNull
    public final View coppaPolicyButton;

    @Nullable
    protected CoppaViewModel mViewModel;
    /**
     * Starts true so the first executePendingBindings binds; guarded by this instance's lock
     * because onFieldChange and invalidateAll can set it while a pass clears it.
     */
    private boolean mDirty = true;

    public CommentViewerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and puts each view with a listed id in its slot of
        // a 3-element array; an id missing from the layout leaves null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private CommentViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared, matching the single LiveData registration in slot 0.
        super(bindingComponent, root, 1);
        this.coppaLayer = (View) bindings[1];
        this.coppaPolicyButton = (View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable CoppaViewModel viewModel) {
        this.mViewModel = viewModel;
        // invalidateAll instead of a bare rebind request, so the dirty flag is set and the pass is
        // not skipped.
        invalidateAll();
    }

    @Nullable
    public CoppaViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void executeBindings() {
        // Cleared before reading, so a change that arrives during this pass sets the flag again
        // and is bound on the next pass.
        synchronized (this) {
            mDirty = false;
        }
        CoppaViewModel viewModel = mViewModel;
        LiveData<Boolean> hideComments = viewModel != null ? viewModel.getHideComments() : null;
        // Passing null unregisters slot 0 when the model or its LiveData is gone; otherwise the
        // new LiveData replaces the old one in that slot.
        updateLiveDataRegistration(0, hideComments);
        // Only an explicit TRUE hides the comments; a null LiveData or a null value leaves the
        // layer gone.
        boolean hidden = hideComments != null && Boolean.TRUE.equals(hideComments.getValue());
        // Null checks cover layouts in which mapBindings found no view with that id.
        if (coppaLayer != null) {
            coppaLayer.setVisibility(hidden ? View.VISIBLE : View.GONE);
        }
        if (coppaPolicyButton != null) {
            // With no view model the listener is removed, so a tap does nothing instead of
            // reaching a stale model.
            coppaPolicyButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onClickPolicy());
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
        // Reads under the same lock that writers use, so a flag set during a pass is seen.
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
        // Every observed value feeds a view, so any change rebinds.
        synchronized (this) {
            mDirty = true;
        }
        return true;
    }

    @NonNull
    public static CommentViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.comment_viewer, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CommentViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentViewerBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof CommentViewerBinding) {
            return (CommentViewerBinding) binding;
        }
        return new CommentViewerBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
