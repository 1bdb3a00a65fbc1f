/*
 * Binds one OnBoardingStyle onto a picker item. setModel stores the style and marks the binding
 * dirty, and the next rebind pass runs executeBindings, which writes the name, loads the thumbnail
 * and sets the root's selected state from the style's selected LiveData. That LiveData is watched
 * as local field 0, so a change reaches onFieldChange, which marks the binding dirty and returns
 * true to get another pass. mDirty is shared by the setter, that callback and hasPendingBindings,
 * and each access holds the instance lock.
 */
package com.naver.linewebtoon.event;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.naver.linewebtoon.onboarding.adapter.OnBoardingImages;
import com.naver.linewebtoon.onboarding.model.OnBoardingStyle;
import com.tidee.ironservice.R;

/**
 * Binding of layout/on_boarding_select_style_item, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * A picture style to pick: its image and name, shown selected while picked.
 */
public class OnBoardingSelectStyleItemBinding extends ViewDataBinding {
    /**
     * Id-to-slot table for mapBindings: thumbnail fills slot 1 and name fills slot 2, which is why
     * the array is sized 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.name, 2);
    }

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView name;

    @Nullable
    protected OnBoardingStyle mModel;
    /**
     * Starts true so the first pass after construction runs even if no model was ever set.
     */
    private boolean mDirty = true;

    public OnBoardingSelectStyleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private OnBoardingSelectStyleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field, id 0, reserved for the selected LiveData.
        super(bindingComponent, root, 1);
        this.thumbnail = (ImageView) bindings[1];
        this.name = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(@Nullable OnBoardingStyle model) {
        this.mModel = model;
        invalidateAll();
    }

    @Nullable
    public OnBoardingStyle getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        OnBoardingStyle model = mModel;
        // Passing null when there is no model drops the observer kept from an earlier model, so a
        // reused view stops following the old style.
        updateLiveDataRegistration(0, model != null ? model.getSelected() : null);
        name.setText(model != null ? model.getName() : null);
        OnBoardingImages.load(thumbnail, model != null ? model.getThumbnail() : null);
        // Boolean.TRUE.equals counts a null value as not selected.
        getRoot().setSelected(model != null && Boolean.TRUE.equals(model.getSelected().getValue()));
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
        // No ids are recognised, so generic setVariable calls are ignored; use setModel instead.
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
    public static OnBoardingSelectStyleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.on_boarding_select_style_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static OnBoardingSelectStyleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnBoardingSelectStyleItemBinding bind(@NonNull View view) {
        // Returns the binding already tagged on this view by setRootTag, so binding a view twice
        // gives back the same instance and model.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof OnBoardingSelectStyleItemBinding) {
            return (OnBoardingSelectStyleItemBinding) binding;
        }
        return new OnBoardingSelectStyleItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
