/*
 * Binds the three consent check rows of the consent layout to a ConsentViewModel. The constructor
 * finds all nine id views in one tree walk through sViewsWithIds. executeBindings registers the
 * first, second and third check LiveData in observer slots 0, 1 and 2, then pushes each current
 * CheckedState into its row through the CheckedImageView binding adapter. A change in any of the
 * three arrives in onFieldChange, which sets the dirty flag so that the next pass re-reads all
 * three values. Setting the view model also marks the binding dirty and requests a rebind.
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
import com.naver.linewebtoon.common.widget.CheckedImageView;
import com.naver.linewebtoon.common.widget.CheckedImageViewBindingAdapterKt;
import com.naver.linewebtoon.common.widget.CheckedState;
import com.naver.linewebtoon.policy.gdpr.ConsentViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/consent, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * Each check row shows the state of its box in the view model.
 */
public class ConsentBinding extends ViewDataBinding {
    /**
     * Gives the nine views slots 1 to 9 of the mapBindings array; the size passed below must stay
     * one greater than the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.first_check_row, 1);
        sViewsWithIds.put(R.id.first_check_text, 2);
        sViewsWithIds.put(R.id.second_check_row, 3);
        sViewsWithIds.put(R.id.second_check_text, 4);
        sViewsWithIds.put(R.id.marketing_cookie_link, 5);
        sViewsWithIds.put(R.id.third_check_row, 6);
        sViewsWithIds.put(R.id.third_check_text, 7);
        sViewsWithIds.put(R.id.analytics_cookie_link, 8);
        sViewsWithIds.put(R.id.start_button, 9);
    }

    @NonNull
    public final CheckedImageView firstCheckRow;
    @NonNull
    public final TextView firstCheckText;
    @NonNull
    public final CheckedImageView secondCheckRow;
    @NonNull
    public final TextView secondCheckText;
    @NonNull
    public final TextView marketingCookieLink;
    @NonNull
    public final CheckedImageView thirdCheckRow;
    @NonNull
    public final TextView thirdCheckText;
    @NonNull
    public final TextView analyticsCookieLink;
    @NonNull
    public final TextView startButton;

    @Nullable
    protected ConsentViewModel mViewModel;
    /**
     * Starts true so the first pass binds. It is read and written only under this instance's lock,
     * because onFieldChange and invalidateAll can set it while executeBindings clears it.
     */
    private boolean mDirty = true;

    public ConsentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the indexes 0 to 9, so slot 9, the start button, fits; a smaller size
        // would leave no room for the last listed view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ConsentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one for each check LiveData registered in executeBindings.
        super(bindingComponent, root, 3);
        this.firstCheckRow = (CheckedImageView) bindings[1];
        this.firstCheckText = (TextView) bindings[2];
        this.secondCheckRow = (CheckedImageView) bindings[3];
        this.secondCheckText = (TextView) bindings[4];
        this.marketingCookieLink = (TextView) bindings[5];
        this.thirdCheckRow = (CheckedImageView) bindings[6];
        this.thirdCheckText = (TextView) bindings[7];
        this.analyticsCookieLink = (TextView) bindings[8];
        this.startButton = (TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable ConsentViewModel viewModel) {
        // Storing the model and then calling invalidateAll sets the dirty flag, so the next pass
        // re-registers the new model's LiveData.
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Nullable
    public ConsentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before any value is read, so a check change during this pass marks the
            // binding dirty again and is not lost.
            mDirty = false;
        }
        ConsentViewModel viewModel = mViewModel;
        // With no view model all three checks are null, which unregisters their slots and passes
        // null states to the rows.
        MutableLiveData<CheckedState> firstCheck = viewModel != null ? viewModel.getFirstCheck() : null;
        MutableLiveData<CheckedState> secondCheck = viewModel != null ? viewModel.getSecondCheck() : null;
        MutableLiveData<CheckedState> thirdCheck = viewModel != null ? viewModel.getThirdCheck() : null;
        // The slot numbers are fixed per check, so a replaced LiveData takes over its own slot and
        // the old one stops being observed.
        updateLiveDataRegistration(0, firstCheck);
        updateLiveDataRegistration(1, secondCheck);
        updateLiveDataRegistration(2, thirdCheck);
        // Each row receives the current value of its check at bind time; later changes come
        // through onFieldChange and a fresh pass.
        CheckedImageViewBindingAdapterKt.setCheckedState(firstCheckRow, firstCheck != null ? firstCheck.getValue() : null);
        CheckedImageViewBindingAdapterKt.setCheckedState(secondCheckRow, secondCheck != null ? secondCheck.getValue() : null);
        CheckedImageViewBindingAdapterKt.setCheckedState(thirdCheckRow, thirdCheck != null ? thirdCheck.getValue() : null);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock so hasPendingBindings sees it before requestRebind schedules the
            // pass.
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
        return true;
    }

    @NonNull
    public static ConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflated layout comes back detached and is attached only when attachToRoot is true
        // and a root exists.
        View view = inflater.inflate(R.layout.consent, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ConsentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsentBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof ConsentBinding) {
            return (ConsentBinding) binding;
        }
        return new ConsentBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
