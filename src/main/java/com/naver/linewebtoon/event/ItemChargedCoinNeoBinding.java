/*
 * Renders one coin purchase record into a history row. setItem stores a PurchaseCoin and marks the
 * binding dirty, and executeBindings formats its date, name, coin count, price and refund state
 * onto the five views. The item is read only during that pass and is not observed, so later
 * changes to the same object appear only after another setItem or invalidateAll. mDirty, guarded
 * by the binding's lock, records whether such a pass is pending. A null item blanks the texts and
 * hides the refund label.
 */
package com.naver.linewebtoon.event;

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
import com.naver.linewebtoon.billing.model.PurchaseCoin;
import com.tidee.ironservice.R;
import java.text.DateFormat;

/**
 * Binding of layout/item_charged_coin_neo, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * A charge of coins: when, what (the coin item, or the event or code that gave them), how many, the
 * price paid, and a label once refunded.
 */
public class ItemChargedCoinNeoBinding extends ViewDataBinding {
    /**
     * Slots 1 to 5 of the array filled by mapBindings; the private constructor casts them back in
     * the same order, so the two must stay in step.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.date, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.amount, 3);
        sViewsWithIds.put(R.id.price, 4);
        sViewsWithIds.put(R.id.refund_label, 5);
    }

    @NonNull
    public final TextView date;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView amount;
    @NonNull
    public final TextView price;
    @NonNull
    public final View refundLabel;

    @Nullable
    protected PurchaseCoin mItem;
    private boolean mDirty = true;

    public ItemChargedCoinNeoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemChargedCoinNeoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, because the item is read once per pass rather than watched.
        super(bindingComponent, root, 0);
        this.date = (TextView) bindings[1];
        this.title = (TextView) bindings[2];
        this.amount = (TextView) bindings[3];
        this.price = (TextView) bindings[4];
        this.refundLabel = (View) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable PurchaseCoin item) {
        this.mItem = item;
        invalidateAll();
    }

    @Nullable
    public PurchaseCoin getItem() {
        return mItem;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first, so an invalidateAll during the pass leaves the binding dirty for
            // another pass.
            mDirty = false;
        }
        PurchaseCoin item = mItem;
        // Formats only the date, in the default locale's default style, dropping the time of day;
        // a missing purchase time leaves the view empty.
        date.setText(item != null && item.getPurchaseYmdt() != null
                ? DateFormat.getDateInstance().format(item.getPurchaseYmdt()) : null);
        // A promotion detail takes priority over the coin product, so a promoted charge shows the
        // event name even when a product is also set; with neither, the title is empty.
        String name = null;
        if (item != null && item.getPromotionCoinDetail() != null) {
            name = item.getPromotionCoinDetail().getEventName();
        } else if (item != null && item.getCoinProduct() != null) {
            name = item.getCoinProduct().getTitle();
        }
        title.setText(name);
        // Prefixes a plus sign, e.g. a total of 30 coins shows as +30.
        amount.setText(item != null ? "+" + item.getTotalCoinAmount() : null);
        // Joins the price and currency with a space, e.g. 1.99 and USD give "1.99 USD"; a missing
        // price empties the view whatever the currency.
        price.setText(item != null && item.getPurchasePrice() != null
                ? item.getPurchasePrice() + " " + (item.getPurchaseCurrency() != null ? item.getPurchaseCurrency() : "") : null);
        // GONE rather than INVISIBLE, so the label takes no room on rows that were not refunded.
        refundLabel.setVisibility(item != null && item.isRefund() ? View.VISIBLE : View.GONE);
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
        // Returns false because nothing is registered, so no field change can arrive.
        return false;
    }

    @NonNull
    public static ItemChargedCoinNeoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.item_charged_coin_neo, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemChargedCoinNeoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChargedCoinNeoBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof ItemChargedCoinNeoBinding) {
            return (ItemChargedCoinNeoBinding) binding;
        }
        return new ItemChargedCoinNeoBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
