/*
 * Connects the on-boarding select screen's view model to its confirm button. setViewModel stores
 * the model and marks the binding dirty, and executeBindings then reads the model's title and
 * confirm-enabled LiveData, registers both for observation and copies their current values onto
 * the button. When either LiveData changes, onFieldChange marks the binding dirty again so the
 * next pass copies them again. The mDirty flag, guarded by the binding's own lock, is what
 * hasPendingBindings reports, and it is cleared at the start of each pass.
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
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.naver.linewebtoon.onboarding.viewmodel.OnBoardingSelectViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/fragment_on_boarding_select, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * The confirm button shows the step's title and is enabled once something is picked.
 */
public class FragmentOnBoardingSelectBinding extends ViewDataBinding {
    /**
     * Maps the two view ids to slots 1 and 2 of the array that mapBindings fills, which is why the
     * array size passed is 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.confirm, 2);
    }

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView confirm;

    @Nullable
    protected OnBoardingSelectViewModel<?,?> mViewModel;
    private boolean mDirty = true;

    public FragmentOnBoardingSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the id-mapped views into an array first, because the private constructor needs
        // them to assign its final fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentOnBoardingSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 2 observed fields: local id 0 is the title LiveData and local id 1 is the
        // confirm-enabled LiveData, matching the ids used in executeBindings.
        super(bindingComponent, root, 2);
        this.recyclerView = (RecyclerView) bindings[1];
        this.confirm = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable OnBoardingSelectViewModel<?,?> viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Nullable
    public OnBoardingSelectViewModel<?,?> getViewModel() {
        return mViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the model is read, so a change that arrives during this pass sets the
            // flag again and is not lost.
            mDirty = false;
        }
        OnBoardingSelectViewModel<?, ?> viewModel = mViewModel;
        // With no view model both LiveData are null, which drops any earlier registrations and
        // leaves the button with no text and disabled.
        MutableLiveData<String> title = viewModel != null ? viewModel.getTitle() : null;
        MutableLiveData<Boolean> confirmEnabled = viewModel != null ? viewModel.getConfirmEnabled() : null;
        updateLiveDataRegistration(0, title);
        updateLiveDataRegistration(1, confirmEnabled);
        confirm.setText(title != null ? title.getValue() : null);
        // Boolean.TRUE.equals treats a null value as false, so the button stays disabled until the
        // LiveData holds true.
        confirm.setEnabled(confirmEnabled != null && Boolean.TRUE.equals(confirmEnabled.getValue()));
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
        // The view model can only be set through setViewModel; this id-based path accepts nothing
        // and returns false.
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
    public static FragmentOnBoardingSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached and added by hand, so it is attached only when a parent
        // is given and attachToRoot is true.
        View view = inflater.inflate(R.layout.fragment_on_boarding_select, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentOnBoardingSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOnBoardingSelectBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof FragmentOnBoardingSelectBinding) {
            return (FragmentOnBoardingSelectBinding) binding;
        }
        return new FragmentOnBoardingSelectBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
