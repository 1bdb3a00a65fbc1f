/*
 * Binds the under-15 age-gate form and keeps the child's name and the parent's e-mail in step with
 * the view model's two LiveData values. executeBindings registers name at slot 0 and e-mail at
 * slot 1 and pushes their values into the two inputs; a change in either then reaches
 * onFieldChange and schedules another pass. In the other direction, an InputWatcher on each input
 * writes every edit back to the matching LiveData. The loop between the two directions ends
 * because TextViewBindingAdapter.setText leaves a field alone when its text is unchanged.
 */
package com.naver.linewebtoon.event;

import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import com.naver.linewebtoon.policy.gdpr.AgeGateUnder15ViewModel;
import com.tidee.ironservice.R;

/**
 * Binding of layout/age_gate_under15, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * The child's name and the parent's e-mail are bound both ways to the view model.
 */
public class AgeGateUnder15Binding extends ViewDataBinding {
    /**
     * Eight ids take slots 1 to 8, so mapBindings is given a size of 9.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.description, 1);
        sViewsWithIds.put(R.id.name_input, 2);
        sViewsWithIds.put(R.id.name_input_error_hint, 3);
        sViewsWithIds.put(R.id.email_input, 4);
        sViewsWithIds.put(R.id.email_input_error_hint, 5);
        sViewsWithIds.put(R.id.send_button, 6);
        sViewsWithIds.put(R.id.complete_button, 7);
        sViewsWithIds.put(R.id.scroll_view, 8);
    }

    @NonNull
    public final TextView description;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final TextView nameInputErrorHint;
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final TextView emailInputErrorHint;
    @NonNull
    public final TextView sendButton;
    @NonNull
    public final TextView completeButton;
    @NonNull
    public final ScrollView scrollView;

    @Nullable
    protected AgeGateUnder15ViewModel mViewModel;
    private boolean mDirty = true;

    public AgeGateUnder15Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private AgeGateUnder15Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable slots, one each for the name and the e-mail LiveData.
        super(bindingComponent, root, 2);
        this.description = (TextView) bindings[1];
        this.nameInput = (EditText) bindings[2];
        this.nameInputErrorHint = (TextView) bindings[3];
        this.emailInput = (EditText) bindings[4];
        this.emailInputErrorHint = (TextView) bindings[5];
        this.sendButton = (TextView) bindings[6];
        this.completeButton = (TextView) bindings[7];
        this.scrollView = (ScrollView) bindings[8];
        // false makes the watcher write to the name LiveData and true to the parent e-mail; the
        // watchers are added once here and stay for the life of the views.
        nameInput.addTextChangedListener(new InputWatcher(false));
        emailInput.addTextChangedListener(new InputWatcher(true));
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable AgeGateUnder15ViewModel viewModel) {
        // A new model takes effect on the next rebind, when both slots are registered to its
        // LiveData; the watchers read mViewModel at each edit, so they follow the new model at
        // once.
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Nullable
    public AgeGateUnder15ViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void executeBindings() {
        // Cleared before the values are read, so a change during the read sets it again and is not
        // lost.
        synchronized (this) {
            mDirty = false;
        }
        AgeGateUnder15ViewModel viewModel = mViewModel;
        // With no view model both values are null, which unregisters both slots and clears both
        // inputs.
        MutableLiveData<String> name = viewModel != null ? viewModel.getName() : null;
        MutableLiveData<String> parentEmail = viewModel != null ? viewModel.getParentEmail() : null;
        updateLiveDataRegistration(0, name);
        updateLiveDataRegistration(1, parentEmail);
        // Example: the user types A, the watcher sets name to A, the change schedules a rebind,
        // and here setText finds the same text and skips it, so the cursor stays put and no
        // further pass follows.
        TextViewBindingAdapter.setText(nameInput, name != null ? name.getValue() : null);
        TextViewBindingAdapter.setText(emailInput, parentEmail != null ? parentEmail.getValue() : null);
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
            // Any change in name or e-mail marks the binding dirty so the next pass copies it into
            // the inputs.
            mDirty = true;
        }
        return true;
    }

    @NonNull
    public static AgeGateUnder15Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated detached; the view is added to the parent only when attaching is asked and a
        // parent is given.
        View view = inflater.inflate(R.layout.age_gate_under15, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AgeGateUnder15Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgeGateUnder15Binding bind(@NonNull View view) {
        // Returns the binding already tagged on the view, so the watchers are not added a second
        // time for a root that is bound again.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof AgeGateUnder15Binding) {
            return (AgeGateUnder15Binding) binding;
        }
        return new AgeGateUnder15Binding(DataBindingUtil.getDefaultComponent(), view);
    }

    /**
     * Writes what is typed back to the view model (the inverse side of the two-way binding).
     */
    private final class InputWatcher implements TextWatcher {
        /**
         * Chooses which LiveData gets the edits: true for the parent e-mail, false for the name.
         */
        private final boolean email;

        InputWatcher(boolean email) {
            this.email = email;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field is read at each edit, so with no model set the typed text is not stored in
            // any LiveData.
            AgeGateUnder15ViewModel viewModel = mViewModel;
            if (viewModel != null) {
                (email ? viewModel.getParentEmail() : viewModel.getName()).setValue(s.toString());
            }
        }
    }
}
