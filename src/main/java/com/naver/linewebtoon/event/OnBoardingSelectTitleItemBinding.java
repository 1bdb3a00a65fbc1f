/*
 * Binds one OnBoardingTitle onto a picker item. setModel stores the title and marks the binding
 * dirty, and the next rebind pass runs executeBindings, which writes the title and genre text,
 * loads the thumbnail chosen by getThumbnailForProcess and sets the root's selected state. The
 * title's selected LiveData is watched as local field 0; its changes arrive in onFieldChange,
 * which sets mDirty and returns true so the base class rebinds. A null model clears both texts and
 * hands a null image to OnBoardingImages.load.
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
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle;
import com.tidee.ironservice.R;

/**
 * Binding of layout/on_boarding_select_title_item, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * A title to pick: its image, name and genre, shown selected while picked.
 */
public class OnBoardingSelectTitleItemBinding extends ViewDataBinding {
    /**
     * Slots 1 to 3 of the mapBindings array take thumbnail, title and genre, so the array length
     * passed below is 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.genre, 3);
    }

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView genre;

    @Nullable
    protected OnBoardingTitle mModel;
    private boolean mDirty = true;

    public OnBoardingSelectTitleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private OnBoardingSelectTitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves local field 0 for the selected LiveData registered in executeBindings.
        super(bindingComponent, root, 1);
        this.thumbnail = (ImageView) bindings[1];
        this.title = (TextView) bindings[2];
        this.genre = (TextView) bindings[3];
        setRootTag(root);
        // Schedules the first pass, which clears the views until setModel supplies a title.
        invalidateAll();
    }

    public void setModel(@Nullable OnBoardingTitle model) {
        this.mModel = model;
        invalidateAll();
    }

    @Nullable
    public OnBoardingTitle getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the views are written, so a change marked during the pass still
            // leaves hasPendingBindings true.
            mDirty = false;
        }
        OnBoardingTitle model = mModel;
        // Registering on each pass moves the observer to the current model's LiveData, or removes
        // it when the model is null.
        updateLiveDataRegistration(0, model != null ? model.getSelected() : null);
        title.setText(model != null ? model.getTitle() : null);
        genre.setText(model != null ? model.getGenreDisplayName() : null);
        OnBoardingImages.load(thumbnail, model != null ? model.getThumbnailForProcess() : null);
        // The root's selected flag is true only when the LiveData holds Boolean.TRUE; null and
        // false both give false.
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
    public static OnBoardingSelectTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates without attaching so the parent can supply layout params, then adds the view
        // itself only when attachToRoot is set and root is not null.
        View view = inflater.inflate(R.layout.on_boarding_select_title_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static OnBoardingSelectTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnBoardingSelectTitleItemBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof OnBoardingSelectTitleItemBinding) {
            return (OnBoardingSelectTitleItemBinding) binding;
        }
        return new OnBoardingSelectTitleItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
