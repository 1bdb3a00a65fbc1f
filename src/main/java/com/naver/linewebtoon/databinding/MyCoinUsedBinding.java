/*
 * Binds the used-coin list screen. mapBindings finds the list and empty-message views by id, and
 * the constructor keeps them as fields. No variable feeds these views, so each pass only clears
 * the dirty flag; filling the list and toggling the empty text is left to callers.
 */
package com.naver.linewebtoon.databinding;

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
 * Binding of layout/fragment_my_coin_used, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class MyCoinUsedBinding extends ViewDataBinding {
    /**
     * Slot numbers 1 and 2 refer to the array from mapBindings; it is sized 3, so slot 0 stays
     * outside this map.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.empty_text, 2);
    }

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;

    /**
     * Set by invalidateAll, cleared by executeBindings and read by hasPendingBindings, each under
     * this object's lock.
     */
    private boolean mDirty = true;

    public MyCoinUsedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private MyCoinUsedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, so only an explicit invalidateAll schedules a pass.
        super(bindingComponent, root, 0);
        this.recyclerView = (RecyclerView) bindings[1];
        this.emptyText = (TextView) bindings[2];
        setRootTag(root);
        // Queues the first pass so the dirty flag is cleared once it has run.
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
        // Reports false for any id since there are no variables to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static MyCoinUsedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The root only supplies layout params here; the view joins it only when attachToRoot is
        // true and the root is not null.
        View view = inflater.inflate(R.layout.fragment_my_coin_used, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MyCoinUsedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyCoinUsedBinding bind(@NonNull View view) {
        // A view already tagged with this binding type returns that binding, so repeated bind
        // calls do not create new instances.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof MyCoinUsedBinding) {
            return (MyCoinUsedBinding) binding;
        }
        return new MyCoinUsedBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
