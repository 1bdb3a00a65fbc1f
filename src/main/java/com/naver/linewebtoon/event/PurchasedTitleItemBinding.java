/*
 * Binds one PurchasedTitle onto a purchased-title row. setItem stores the title and marks the
 * binding dirty, and executeBindings writes the title name plus an author line that
 * ContentFormatUtils.formatArtistNames builds from the picture and writing author names. Nothing
 * is observed, so the row changes only when setItem or invalidateAll schedules a new pass; the
 * thumbnail field is exposed but not filled here.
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
import com.naver.linewebtoon.common.util.ContentFormatUtils;
import com.naver.linewebtoon.my.model.PurchasedTitle;
import com.tidee.ironservice.R;

/**
 * Binding of layout/purchased_title_list_item, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * A title with bought episodes: its name and authors (the holder loads the thumbnail).
 */
public class PurchasedTitleItemBinding extends ViewDataBinding {
    /**
     * thumbnail, title_name and author land in slots 1, 2 and 3, so the mapBindings array is sized
     * 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.title_name, 2);
        sViewsWithIds.put(R.id.author, 3);
    }

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView titleName;
    @NonNull
    public final TextView author;

    @Nullable
    protected PurchasedTitle mItem;
    /**
     * Shared by invalidateAll, executeBindings and hasPendingBindings under the instance lock;
     * true means a pass is still due.
     */
    private boolean mDirty = true;

    public PurchasedTitleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private PurchasedTitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable local fields, because none of the item's values is registered.
        super(bindingComponent, root, 0);
        this.thumbnail = (ImageView) bindings[1];
        this.titleName = (TextView) bindings[2];
        this.author = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable PurchasedTitle item) {
        this.mItem = item;
        invalidateAll();
    }

    @Nullable
    public PurchasedTitle getItem() {
        return mItem;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        PurchasedTitle item = mItem;
        // A null item clears both texts rather than leaving the previous row's values.
        titleName.setText(item != null ? item.getTitleName() : null);
        author.setText(item != null
                ? ContentFormatUtils.formatArtistNames(item.getPictureAuthorName(), item.getWritingAuthorName()) : null);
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
        // Nothing was registered, so no field change can arrive that needs a rebind.
        return false;
    }

    @NonNull
    public static PurchasedTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated against root only for layout params; attached afterwards when attachToRoot is
        // true and root exists.
        View view = inflater.inflate(R.layout.purchased_title_list_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PurchasedTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchasedTitleItemBinding bind(@NonNull View view) {
        // Returns the existing binding when this view already carries one.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof PurchasedTitleItemBinding) {
            return (PurchasedTitleItemBinding) binding;
        }
        return new PurchasedTitleItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
