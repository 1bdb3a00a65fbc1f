/*
 * Wraps the downloader tutorial layout and exposes its animated icon, its label and its close
 * button as typed fields. The static id table maps three view ids to slots 1 to 3. mapBindings
 * walks the view tree once to fill an array, and the private constructor casts each slot into a
 * field. No variables are bound; a dirty flag, set by invalidateAll and cleared by
 * executeBindings, is what hasPendingBindings reports. Instances come from inflate or bind, and
 * bind reuses a binding already tagged on the view.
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
import com.airbnb.lottie.LottieAnimationView;
import com.naver.linewebtoon.common.widget.HighlightTextView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/activity_new_downloader_tutorial, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class DownloaderTutorialBinding extends ViewDataBinding {
    /**
     * Maps each view id to the array slot the constructor reads; the slot numbers and the
     * constructor's indexes must stay in step.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tutorial_icon, 1);
        sViewsWithIds.put(R.id.tutorial_label, 2);
        sViewsWithIds.put(R.id.close_tutorial_button, 3);
    }

    @NonNull
    public final LottieAnimationView tutorialIcon;
    @NonNull
    public final HighlightTextView tutorialLabel;
    @NonNull
    public final View closeTutorialButton;

    private boolean mDirty = true;

    public DownloaderTutorialBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 4 is the highest slot, 3, plus one; adding an id at slot 4 would require 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private DownloaderTutorialBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are registered.
        super(bindingComponent, root, 0);
        // Throws ClassCastException if tutorial_icon is not a LottieAnimationView, or if
        // tutorial_label is not a HighlightTextView.
        this.tutorialIcon = (LottieAnimationView) bindings[1];
        this.tutorialLabel = (HighlightTextView) bindings[2];
        this.closeTutorialButton = (View) bindings[3];
        // Tags the root so that bind on this view returns this instance.
        setRootTag(root);
        // Sets the dirty flag and schedules the first executeBindings.
        invalidateAll();
    }

    /**
     * Nothing in the layout is bound to the variables, so there is nothing to apply.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // After this, hasPendingBindings reports false until the next invalidateAll.
            mDirty = false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind, so a pending rebind is already visible through
            // hasPendingBindings.
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writes.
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
    public static DownloaderTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates without attaching so the parent supplies layout parameters; the view is added
        // only when attachToRoot is true and a parent exists.
        View view = inflater.inflate(R.layout.activity_new_downloader_tutorial, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DownloaderTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DownloaderTutorialBinding bind(@NonNull View view) {
        // Returns the binding of this class already tagged on the view; otherwise the ids are
        // mapped again and a new binding is built.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof DownloaderTutorialBinding) {
            return (DownloaderTutorialBinding) binding;
        }
        return new DownloaderTutorialBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
