/*
 * Shows the coin balance on a screen that also holds a toolbar and a retry panel, each an included
 * layout with its own binding. The setters store the balance or the error model and mark the
 * binding dirty, and executeBindings later writes the balance text. The error model goes straight
 * to the retry binding. setLifecycleOwner is forwarded to both included bindings so they observe
 * with the same owner as this one.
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
import androidx.lifecycle.LifecycleOwner;
import com.naver.linewebtoon.billing.model.CoinBalance;
import com.naver.linewebtoon.common.error.ErrorViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/my_coin, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * The coin balance above the charged and used tabs.
 */
public class MyCoinBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is not in this
     * map, so the array is sized 4 for slots 1 to 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar_coinshop, 1);
        sViewsWithIds.put(R.id.balance_text, 2);
        sViewsWithIds.put(R.id.include_retry, 3);
    }

    @NonNull
    public final ToolbarCoinshopBinding toolbarCoinshop;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final IncludeRetryBinding includeRetry;

    @Nullable
    protected ErrorViewModel mErrorViewModel;
    @Nullable
    protected CoinBalance mBalance;
    /**
     * Starts true so the first executePendingBindings writes the views; every read and write goes
     * through this object's lock.
     */
    private boolean mDirty = true;

    public MyCoinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the views found for the mapped ids,
        // which the private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private MyCoinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: neither variable is watched, so a change inside the balance object
        // shows only after setBalance or invalidateAll.
        super(bindingComponent, root, 0);
        // The toolbar and retry slots hold the roots of included layouts, so they are wrapped in
        // their own bindings rather than cast to views.
        this.toolbarCoinshop = ToolbarCoinshopBinding.bind((View) bindings[1]);
        this.balanceText = (TextView) bindings[2];
        this.includeRetry = IncludeRetryBinding.bind((View) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    public void setErrorViewModel(@Nullable ErrorViewModel errorViewModel) {
        this.mErrorViewModel = errorViewModel;
        // Passed to the retry binding at once, not in executeBindings, so the retry panel has the
        // model even before this binding's next pass.
        includeRetry.setViewModel(errorViewModel);
        invalidateAll();
    }

    @Nullable
    public ErrorViewModel getErrorViewModel() {
        return mErrorViewModel;
    }

    public void setBalance(@Nullable CoinBalance balance) {
        this.mBalance = balance;
        invalidateAll();
    }

    @Nullable
    public CoinBalance getBalance() {
        return mBalance;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarCoinshop.setLifecycleOwner(lifecycleOwner);
        includeRetry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the balance is read, so a setBalance that lands during the pass sets
            // the flag again and brings one more pass instead of being lost.
            mDirty = false;
        }
        CoinBalance balance = mBalance;
        // Text is filled only for a known, non-negative amount; for example an amount of 250 shows
        // "250", while a null balance or an amount of -1 clears the text.
        balanceText.setText(balance != null && balance.getAmount() >= 0 ? String.valueOf(balance.getAmount()) : null);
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
        // Returns false for any id: values come in through the typed setters only.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static MyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflater gets false so the root supplies layout params without adding the view; the
        // view is added only when asked and a root exists.
        View view = inflater.inflate(R.layout.my_coin, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MyCoinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyCoinBinding bind(@NonNull View view) {
        // Reuses the binding that setRootTag stored on this view, so binding the same view twice
        // yields one instance.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof MyCoinBinding) {
            return (MyCoinBinding) binding;
        }
        return new MyCoinBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
