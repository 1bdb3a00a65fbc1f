/*
 * Binds the COPPA consent screen. The views are collected once by mapBindings through an
 * id-to-index table, and the view model's checked-state LiveData drives the check image.
 * setViewModel and invalidateAll mark the binding dirty and request a rebind; executeBindings
 * clears the flag, registers the LiveData as observable field 0 and passes its current value to
 * the check view's binding adapter. When that LiveData changes, onFieldChange marks the binding
 * dirty and returns true, so the check image is updated again. Every method reads and writes the
 * dirty flag under the binding's lock.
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
import androidx.lifecycle.MutableLiveData;
import com.naver.linewebtoon.common.widget.CheckedImageView;
import com.naver.linewebtoon.common.widget.CheckedImageViewBindingAdapterKt;
import com.naver.linewebtoon.common.widget.CheckedState;
import com.naver.linewebtoon.policy.coppa.CoppaConsentViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/coppa_consent, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * The check row shows the consent state in the view model.
 */
public class CoppaConsentBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slots 1 to 5 become the
     * view fields, and slot 0 is not read.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.third_party_marketing_agree_check, 1);
        sViewsWithIds.put(R.id.third_party_marketing_agree_title, 2);
        sViewsWithIds.put(R.id.third_party_marketing_agree_detail, 3);
        sViewsWithIds.put(R.id.third_party_marketing_agree_description, 4);
        sViewsWithIds.put(R.id.confirm_button, 5);
    }

    @NonNull
    public final CheckedImageView thirdPartyMarketingAgreeCheck;
    @NonNull
    public final TextView thirdPartyMarketingAgreeTitle;
    @NonNull
    public final TextView thirdPartyMarketingAgreeDetail;
    @NonNull
    public final TextView thirdPartyMarketingAgreeDescription;
    @NonNull
    public final TextView confirmButton;

    @Nullable
    protected CoppaConsentViewModel mViewModel;
    private boolean mDirty = true;

    public CoppaConsentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and puts each view whose id is in the table into its
        // slot of a six-element array. The private constructor then casts those slots to the
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private CoppaConsentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the checked-state LiveData.
        super(bindingComponent, root, 1);
        this.thirdPartyMarketingAgreeCheck = (CheckedImageView) bindings[1];
        this.thirdPartyMarketingAgreeTitle = (TextView) bindings[2];
        this.thirdPartyMarketingAgreeDetail = (TextView) bindings[3];
        this.thirdPartyMarketingAgreeDescription = (TextView) bindings[4];
        this.confirmButton = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable CoppaConsentViewModel viewModel) {
        // invalidateAll sets the dirty flag and schedules the rebind that reads the new model.
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Nullable
    public CoppaConsentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first, so a LiveData change arriving during binding sets the flag again and
            // is not lost.
            mDirty = false;
        }
        CoppaConsentViewModel viewModel = mViewModel;
        // With no view model checkedState is null. Registering null then drops any LiveData from
        // an earlier model, and the check view gets a null state.
        MutableLiveData<CheckedState> checkedState = viewModel != null ? viewModel.getCheckedState() : null;
        updateLiveDataRegistration(0, checkedState);
        // The value may be null before the LiveData is first set; it is passed on unchanged to
        // setCheckedState.
        CheckedImageViewBindingAdapterKt.setCheckedState(thirdPartyMarketingAgreeCheck,
                checkedState != null ? checkedState.getValue() : null);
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
        return true;
    }

    @NonNull
    public static CoppaConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.coppa_consent, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CoppaConsentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoppaConsentBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof CoppaConsentBinding) {
            return (CoppaConsentBinding) binding;
        }
        return new CoppaConsentBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
