/*
 * Wraps the inflated gcc_help layout and exposes its web view, its loading view and the container
 * around the web view, all found by id in the constructor. It holds no variables: setVariable
 * accepts none, no field is observed and executeBindings writes nothing. The views are therefore
 * driven entirely by whoever holds the binding. inflate and bind go through the same constructor,
 * and bind reuses a binding already tagged on the view.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tidee.ironservice.R;

/**
 * Binding of layout/gcc_help, written by hand: the help page's web view, its container and its
 * loading view.
 */
public class GccHelpBinding extends ViewDataBinding {

    @NonNull
    public final WebView gccWebview;

    @NonNull
    public final View includeLoading;

    @NonNull
    public final ViewGroup webViewContainer;

    public GccHelpBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields, so the base class keeps no live data registrations for this binding.
        super(bindingComponent, root, 0);
        gccWebview = root.findViewById(R.id.gcc_webview);
        includeLoading = root.findViewById(R.id.include_loading);
        webViewContainer = root.findViewById(R.id.web_view_container);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static GccHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GccHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. The view is added by hand below when
        // attachToParent is true and a parent is given.
        View view = inflater.inflate(R.layout.gcc_help, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static GccHelpBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof GccHelpBinding) {
            return (GccHelpBinding) binding;
        }
        return new GccHelpBinding(DataBindingUtil.getDefaultComponent(), view);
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
        // Nothing is ever scheduled, so callers asking before executePendingBindings are told
        // there is no pending work.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
