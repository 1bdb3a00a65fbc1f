/*
 * Renders one coin use record into a history row. setItem stores a UsedCoin and marks the binding
 * dirty, and executeBindings writes the date, titles, negative amount and refund label and loads
 * the thumbnail. Nothing is observed, so later changes to the same UsedCoin appear only after
 * another setItem or invalidateAll. mDirty, guarded by the binding's lock, tracks whether a pass
 * is pending and is cleared at the start of each pass. inflate and bind return the existing
 * binding when the view already carries one.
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
import com.bumptech.glide.Glide;
import com.naver.linewebtoon.billing.model.UsedCoin;
import com.tidee.ironservice.R;
import java.text.DateFormat;

/**
 * Binding of layout/item_used_coin, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * A use of coins: the episode bought, when, how many coins, and a label once refunded.
 */
public class ItemUsedCoinBinding extends ViewDataBinding {
    /**
     * Slots 1 to 6 of the array from mapBindings; the constructor casts them back in the same
     * order, so the two must stay in step.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.date, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.episode_title, 4);
        sViewsWithIds.put(R.id.amount, 5);
        sViewsWithIds.put(R.id.refund_label, 6);
    }

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView date;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView episodeTitle;
    @NonNull
    public final TextView amount;
    @NonNull
    public final View refundLabel;

    @Nullable
    protected UsedCoin mItem;
    private boolean mDirty = true;

    public ItemUsedCoinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 7 so that index 6, the highest slot mapped, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemUsedCoinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: the item is read on each pass, not watched.
        super(bindingComponent, root, 0);
        this.thumbnail = (ImageView) bindings[1];
        this.date = (TextView) bindings[2];
        this.title = (TextView) bindings[3];
        this.episodeTitle = (TextView) bindings[4];
        this.amount = (TextView) bindings[5];
        this.refundLabel = (View) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable UsedCoin item) {
        this.mItem = item;
        invalidateAll();
    }

    @Nullable
    public UsedCoin getItem() {
        return mItem;
    }

    @Override
    protected void executeBindings() {
        // Cleared first, so an invalidateAll during the pass leaves the binding dirty for another
        // pass.
        synchronized (this) {
            mDirty = false;
        }
        UsedCoin item = mItem;
        // Only the date, in the default locale's default style; a missing use time leaves the view
        // empty.
        date.setText(item != null && item.getUsedYmdt() != null
                ? DateFormat.getDateInstance().format(item.getUsedYmdt()) : null);
        title.setText(item != null ? item.getTitle() : null);
        episodeTitle.setText(item != null ? item.getEpisodeTitle() : null);
        // Prefixes a minus sign, e.g. 5 coins used shows as -5.
        amount.setText(item != null ? "-" + item.getUsedCoinAmount() : null);
        // GONE rather than INVISIBLE, so rows that were not refunded keep no space for the label.
        refundLabel.setVisibility(item != null && item.isRefund() ? View.VISIBLE : View.GONE);
        // This URL is loaded as given, with no base URL prepended as in the download row; a null
        // URL shows the default drawable instead.
        String thumbnailUrl = item != null ? item.getEpisodeThumbnailImageUrl() : null;
        if (thumbnailUrl == null) {
            thumbnail.setImageResource(R.drawable.thumbnail_default);
        } else {
            Glide.with(thumbnail).load(thumbnailUrl).placeholder(R.drawable.thumbnail_default).into(thumbnail);
        }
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
        // Returns false because no field is registered, so no change can arrive.
        return false;
    }

    @NonNull
    public static ItemUsedCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.item_used_coin, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemUsedCoinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUsedCoinBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof ItemUsedCoinBinding) {
            return (ItemUsedCoinBinding) binding;
        }
        return new ItemUsedCoinBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
