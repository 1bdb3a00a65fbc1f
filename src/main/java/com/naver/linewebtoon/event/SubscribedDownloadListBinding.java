/*
 * Binds the subscribed-download list screen. mapBindings finds five views: the select-all control,
 * the selected-count label, the RecyclerView and the two download buttons. They are exposed as
 * public fields for the screen code to wire up. No variable is bound, so mDirty only records
 * whether a rebind has been asked for since the last executeBindings.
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
import androidx.recyclerview.widget.RecyclerView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/subscribed_download_list, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class SubscribedDownloadListBinding extends ViewDataBinding {
    /**
     * The constructor reads slots 1 to 5, which is why the array length passed to mapBindings is
     * 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.select_all, 1);
        sViewsWithIds.put(R.id.txt_selected, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.download_selected_button, 4);
        sViewsWithIds.put(R.id.download_all_button, 5);
    }

    @NonNull
    public final View selectAll;
    @NonNull
    public final TextView txtSelected;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View downloadSelectedButton;
    @NonNull
    public final View downloadAllButton;

    /**
     * Starts true, so hasPendingBindings reports pending work until the first executeBindings.
     */
    private boolean mDirty = true;

    public SubscribedDownloadListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the length of the slot array and must exceed every slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private SubscribedDownloadListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.selectAll = (View) bindings[1];
        this.txtSelected = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.downloadSelectedButton = (View) bindings[4];
        this.downloadAllButton = (View) bindings[5];
        // Tags the root so bind() can return this binding later instead of building another.
        setRootTag(root);
        // Requests the first rebind; it only clears the dirty flag.
        invalidateAll();
    }

    /**
     * Nothing in the layout is bound to the variables, so there is nothing to apply.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flag and changes no view.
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
        // Every variable id is rejected, because the layout declares none that this class handles.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static SubscribedDownloadListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached so the parent's layout params apply, then added only
        // when attachToRoot is true and a parent is given.
        View view = inflater.inflate(R.layout.subscribed_download_list, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SubscribedDownloadListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscribedDownloadListBinding bind(@NonNull View view) {
        // Reuses a binding already tagged on the view.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof SubscribedDownloadListBinding) {
            return (SubscribedDownloadListBinding) binding;
        }
        return new SubscribedDownloadListBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
