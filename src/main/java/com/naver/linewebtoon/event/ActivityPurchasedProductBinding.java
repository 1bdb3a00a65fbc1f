/*
 * Binds the purchased-product screen: a title text and an included retry block. executeBindings
 * registers the view model's title LiveData at local slot 0, so a later change reaches
 * onFieldChange, which sets the dirty flag and asks for a rebind; the next executeBindings reads
 * the current value into titleText. The error view model is only forwarded to the include. Setters
 * and invalidateAll set the dirty flag and request a rebind, and executeBindings clears it before
 * reading values.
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
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.naver.linewebtoon.databinding.IncludeRetryBinding;
import com.naver.linewebtoon.my.purchased.PurchasedProductViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/activity_purchased_product, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * The title's name heads the list of its bought episodes.
 */
public class ActivityPurchasedProductBinding extends ViewDataBinding {
    /**
     * Id-to-slot table for mapBindings: the title text at 1 and the include at 2, so the array
     * needs 3 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.include_retry, 2);
    }

    @NonNull
    public final TextView titleText;
    @NonNull
    public final IncludeRetryBinding includeRetry;

    @Nullable
    protected ErrorViewModel mErrorViewModel;
    @Nullable
    protected PurchasedProductViewModel mViewModel;
    private boolean mDirty = true;

    public ActivityPurchasedProductBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityPurchasedProductBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot, used by the title LiveData registered as id 0 in
        // executeBindings.
        super(bindingComponent, root, 1);
        this.titleText = (TextView) bindings[1];
        // Slot 2 holds the include's root view; bind reuses any binding already tagged on it.
        this.includeRetry = IncludeRetryBinding.bind((View) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
        this.mErrorViewModel = errorViewModel;
        includeRetry.setViewModel(errorViewModel);
        invalidateAll();
    }

    @Nullable
    public ErrorViewModel getErrorViewModel() {
        return mErrorViewModel;
    }

    public void setViewModel(@Nullable PurchasedProductViewModel viewModel) {
        // Only stores the model; its title is read on the next rebind, not here.
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Nullable
    public PurchasedProductViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeRetry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the values are read, so a change that arrives during the read sets
            // the flag again and is not lost.
            mDirty = false;
        }
        PurchasedProductViewModel viewModel = mViewModel;
        // A null view model leaves title null, which unregisters slot 0 and clears the text.
        MutableLiveData<String> title = viewModel != null ? viewModel.getTitle() : null;
        // Replaces whatever LiveData slot 0 watched before; once a lifecycle owner is set, its
        // value changes call onFieldChange.
        updateLiveDataRegistration(0, title);
        // getValue is null until the LiveData holds a value, and that also shows empty text.
        titleText.setText(title != null ? title.getValue() : null);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every observed value feeds a view, so any change rebinds.
        synchronized (this) {
            mDirty = true;
        }
        // Returning true is what makes the base class schedule executeBindings.
        return true;
    }

    @NonNull
    public static ActivityPurchasedProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.activity_purchased_product, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityPurchasedProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPurchasedProductBinding bind(@NonNull View view) {
        // Reuses the binding tagged on the view, so repeated bind calls on one root return one
        // object.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof ActivityPurchasedProductBinding) {
            return (ActivityPurchasedProductBinding) binding;
        }
        return new ActivityPurchasedProductBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
