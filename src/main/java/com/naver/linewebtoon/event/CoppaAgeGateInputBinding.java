/*
 * Holds the views of the COPPA age gate input screen: day, month and year inputs, a continue
 * button, an error hint, a notice and the scroll view around them. The constructor collects all
 * seven through one mapBindings walk keyed by sViewsWithIds. No variables or observables are
 * declared, so the dirty flag only records whether an invalidation has happened since the last
 * pass. Callers read the inputs and drive the views directly through the public fields.
 */
package com.naver.linewebtoon.event;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/coppa_age_gate_input, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class CoppaAgeGateInputBinding extends ViewDataBinding {
    /**
     * Gives the seven views slots 1 to 7 of the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.day_input, 1);
        sViewsWithIds.put(R.id.month_input, 2);
        sViewsWithIds.put(R.id.year_input, 3);
        sViewsWithIds.put(R.id.continue_button, 4);
        sViewsWithIds.put(R.id.error_hint, 5);
        sViewsWithIds.put(R.id.notice, 6);
        sViewsWithIds.put(R.id.scroll_view, 7);
    }

    @NonNull
    public final EditText dayInput;
    @NonNull
    public final TextView monthInput;
    @NonNull
    public final EditText yearInput;
    @NonNull
    public final TextView continueButton;
    @NonNull
    public final TextView errorHint;
    @NonNull
    public final TextView notice;
    @NonNull
    public final ScrollView scrollView;

    /**
     * Starts true so that hasPendingBindings reports work until the first pass runs.
     */
    private boolean mDirty = true;

    public CoppaAgeGateInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots hold the indexes 0 to 7, so slot 7, the scroll view, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private CoppaAgeGateInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero local field count matches the absence of any registered observable.
        super(bindingComponent, root, 0);
        this.dayInput = (EditText) bindings[1];
        // The month view is cast to TextView, not EditText, so it is treated as a plain text view
        // here.
        this.monthInput = (TextView) bindings[2];
        this.yearInput = (EditText) bindings[3];
        this.continueButton = (TextView) bindings[4];
        this.errorHint = (TextView) bindings[5];
        this.notice = (TextView) bindings[6];
        this.scrollView = (ScrollView) bindings[7];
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
        // Set under this instance's lock so that hasPendingBindings sees it as soon as the rebind
        // is requested.
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This answers true only between an invalidateAll and the next executeBindings.
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist for this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so change reports are refused and never mark the binding
        // dirty.
        return false;
    }

    @NonNull
    public static CoppaAgeGateInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.coppa_age_gate_input, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CoppaAgeGateInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoppaAgeGateInputBinding bind(@NonNull View view) {
        // If the view already carries this binding, it is reused rather than mapping the tree
        // again.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof CoppaAgeGateInputBinding) {
            return (CoppaAgeGateInputBinding) binding;
        }
        return new CoppaAgeGateInputBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
