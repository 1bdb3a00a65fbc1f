/*
 * Binds the sort bar of the recommended list. setModel stores an OnBoardingRecommendSortModel and
 * requests a pass. Each pass watches the model's sort LiveData in slot 0 and its total-count
 * LiveData in slot 1, marks the button of the current sort as selected, wires each sort button to
 * onSortClick, and writes the count. When either LiveData changes, onFieldChange marks the binding
 * dirty and a new pass runs, so the selection and the count follow the model without further
 * setModel calls.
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
import com.naver.linewebtoon.onboarding.OnBoardingRecommendSortModel;
import com.naver.linewebtoon.onboarding.model.OnBoardingResultSort;
import com.tidee.ironservice.R;

/**
 * Binding of layout/on_boarding_result_sort_item, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * The sort bar of the recommended titles: one button per sort, the chosen one selected, and the
 * number of titles.
 */
public class OnBoardingResultSortItemBinding extends ViewDataBinding {
    /**
     * Four ids fill slots 1 to 4 of the array from mapBindings, sized 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.sort_by_recommend, 1);
        sViewsWithIds.put(R.id.sort_by_popular, 2);
        sViewsWithIds.put(R.id.sort_by_date, 3);
        sViewsWithIds.put(R.id.total_count, 4);
    }

    @NonNull
    public final TextView sortByRecommend;
    @NonNull
    public final TextView sortByPopular;
    @NonNull
    public final TextView sortByDate;
    @NonNull
    public final TextView totalCount;

    @Nullable
    protected OnBoardingRecommendSortModel mModel;
    private boolean mDirty = true;

    public OnBoardingResultSortItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private OnBoardingResultSortItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 for the sort LiveData and 1 for the total count, matching the
        // registrations in executeBindings.
        super(bindingComponent, root, 2);
        this.sortByRecommend = (TextView) bindings[1];
        this.sortByPopular = (TextView) bindings[2];
        this.sortByDate = (TextView) bindings[3];
        this.totalCount = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(@Nullable OnBoardingRecommendSortModel model) {
        this.mModel = model;
        invalidateAll();
    }

    @Nullable
    public OnBoardingRecommendSortModel getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first, so a LiveData change that lands during the pass sets the flag again
            // and gets its own pass.
            mDirty = false;
        }
        OnBoardingRecommendSortModel model = mModel;
        MutableLiveData<OnBoardingResultSort> sort = model != null ? model.getSort() : null;
        MutableLiveData<Integer> count = model != null ? model.getTotalCount() : null;
        // With no model both registrations receive null, which drops any LiveData watched for an
        // earlier model.
        updateLiveDataRegistration(0, sort);
        updateLiveDataRegistration(1, count);
        OnBoardingResultSort current = sort != null ? sort.getValue() : null;
        // Walks every sort value, not the fields above, and looks up each button by the id that
        // the value carries; a value whose view is not in the layout is skipped.
        for (OnBoardingResultSort each : OnBoardingResultSort.values()) {
            View button = getRoot().findViewById(each.getId());
            if (button != null) {
                // Only the button of the current sort ends up selected; when sort has no value,
                // every button found is cleared.
                button.setSelected(each == current);
                // each is a new variable per iteration, so every listener passes its own sort to
                // onSortClick; with no model the listeners are removed.
                button.setOnClickListener(model == null ? null : v -> model.onSortClick(each));
            }
        }
        Integer total = count != null ? count.getValue() : null;
        // A count of 12 shows "12"; a missing model, a missing LiveData or a null value clears the
        // text.
        totalCount.setText(total != null ? String.valueOf(total) : null);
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
        // Returning true asks the base class to schedule the rebind that applies the changed
        // value.
        return true;
    }

    @NonNull
    public static OnBoardingResultSortItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflater gets false so the root supplies layout params only; the view is added when
        // attachToRoot is true and a root exists.
        View view = inflater.inflate(R.layout.on_boarding_result_sort_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static OnBoardingResultSortItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnBoardingResultSortItemBinding bind(@NonNull View view) {
        // A view already carrying this binding on its tag returns that instance.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof OnBoardingResultSortItemBinding) {
            return (OnBoardingResultSortItemBinding) binding;
        }
        return new OnBoardingResultSortItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
