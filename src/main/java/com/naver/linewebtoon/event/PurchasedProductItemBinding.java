/*
 * Binds one PurchasedProduct onto a purchased-episode row. setItem stores the product and marks
 * the binding dirty, and executeBindings writes the episode title, formats the use start date and
 * shows or hides the read and last-read marks. The item's isRead and isLastRead LiveData are
 * watched as local fields 0 and 1, so a change to either goes through onFieldChange, which sets
 * mDirty and returns true for another pass. The thumbnail view is only exposed; nothing here loads
 * it.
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
import androidx.lifecycle.MutableLiveData;
import com.naver.linewebtoon.my.model.PurchasedProduct;
import com.tidee.ironservice.R;
import java.text.DateFormat;

/**
 * Binding of layout/purchased_product_list_item, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * A bought episode: its title, when its right began, and marks for read and last read.
 */
public class PurchasedProductItemBinding extends ViewDataBinding {
    /**
     * Ids map to slots 1 to 5 of a 6-slot mapBindings array, read back in the private constructor
     * in the same order.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.episode_title, 2);
        sViewsWithIds.put(R.id.use_start_date, 3);
        sViewsWithIds.put(R.id.read_mark, 4);
        sViewsWithIds.put(R.id.last_read_mark, 5);
    }

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView episodeTitle;
    @NonNull
    public final TextView useStartDate;
    @NonNull
    public final View readMark;
    @NonNull
    public final View lastReadMark;

    @Nullable
    protected PurchasedProduct mItem;
    private boolean mDirty = true;

    public PurchasedProductItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private PurchasedProductItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: id 0 for the read LiveData and id 1 for last-read, matching the
        // registrations in executeBindings.
        super(bindingComponent, root, 2);
        this.thumbnail = (ImageView) bindings[1];
        this.episodeTitle = (TextView) bindings[2];
        this.useStartDate = (TextView) bindings[3];
        this.readMark = (View) bindings[4];
        this.lastReadMark = (View) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable PurchasedProduct item) {
        this.mItem = item;
        invalidateAll();
    }

    @Nullable
    public PurchasedProduct getItem() {
        return mItem;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        PurchasedProduct item = mItem;
        // Both LiveData are fetched once and reused for registration and for the visibility
        // checks, so the views follow exactly the objects being observed.
        MutableLiveData<Boolean> read = item != null ? item.isRead() : null;
        MutableLiveData<Boolean> lastRead = item != null ? item.isLastRead() : null;
        updateLiveDataRegistration(0, read);
        updateLiveDataRegistration(1, lastRead);
        episodeTitle.setText(item != null ? item.getEpisodeTitleName() : null);
        // The date is null-checked separately from the item, so an item without a start time
        // clears the text; otherwise it is formatted as a date only, in the default locale's
        // default style.
        useStartDate.setText(item != null && item.getUseStartYmdt() != null
                ? DateFormat.getDateInstance().format(item.getUseStartYmdt()) : null);
        // A null or false value gives GONE and only Boolean.TRUE shows the mark; for example, read
        // true and lastRead null shows readMark and hides lastReadMark.
        readMark.setVisibility(read != null && Boolean.TRUE.equals(read.getValue()) ? View.VISIBLE : View.GONE);
        lastReadMark.setVisibility(lastRead != null && Boolean.TRUE.equals(lastRead.getValue()) ? View.VISIBLE : View.GONE);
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
        // No variable ids are recognised; the row is filled through setItem.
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
    public static PurchasedProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.purchased_product_list_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PurchasedProductItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchasedProductItemBinding bind(@NonNull View view) {
        // A view already bound by this class returns that binding, keeping its item and
        // registrations.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof PurchasedProductItemBinding) {
            return (PurchasedProductItemBinding) binding;
        }
        return new PurchasedProductItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
