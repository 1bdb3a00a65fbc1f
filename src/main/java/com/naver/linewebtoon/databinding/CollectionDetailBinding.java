/*
 * Gives the collection detail layout a binding with no view fields and no variables. inflate
 * builds the layout, bind tags its root so DataBindingUtil.getBinding finds this instance, and
 * every other override does nothing. Callers reach the views through getRoot or by their own
 * lookups.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/collection_detail, written by hand: the web viewer of collections (its views are set up by BaseWebViewerActivity).
 */
public class CollectionDetailBinding extends ViewDataBinding {

    public CollectionDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static CollectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CollectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while not attaching lets its layout params apply; the view joins the
        // parent only if attachToParent is true and a parent exists.
        View view = inflater.inflate(R.layout.collection_detail, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CollectionDetailBinding bind(@NonNull View view) {
        // A view bound earlier to this class returns that same binding; a new one is built only
        // for a view with no binding of this type.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof CollectionDetailBinding) {
            return (CollectionDetailBinding) binding;
        }
        return new CollectionDetailBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
