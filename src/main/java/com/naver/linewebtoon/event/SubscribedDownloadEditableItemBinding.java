/*
 * Binds one row of the subscribed-download picker to a SubscribedDownloadItem. The constructor
 * finds the four views through mapBindings, and setItem stores the item and marks the binding
 * dirty. When the rebind runs, executeBindings copies the title name, author and episode number
 * into the text views and loads the thumbnail with Glide. invalidateAll, executeBindings and
 * hasPendingBindings share the mDirty flag, always under this object's lock.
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
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.download.model.SubscribedDownloadItem;
import com.tidee.ironservice.R;

/**
 * Binding of layout/subscribed_download_editable_item, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * A subscribed title to pick: thumbnail, name, authors and its latest episode's number.
 */
public class SubscribedDownloadEditableItemBinding extends ViewDataBinding {
    /**
     * Maps each view id to the slot that mapBindings fills. The constructor reads slots 1 to 4, so
     * the array length of 5 passed below must stay one more than the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.title_name, 2);
        sViewsWithIds.put(R.id.author, 3);
        sViewsWithIds.put(R.id.episode_no, 4);
    }

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView titleName;
    @NonNull
    public final TextView author;
    @NonNull
    public final TextView episodeNo;

    @Nullable
    protected SubscribedDownloadItem mItem;
    /**
     * Starts true so the first rebind after construction fills the views, even before any item is
     * set.
     */
    private boolean mDirty = true;

    public SubscribedDownloadEditableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the length of the array that mapBindings returns, and it is indexed by the
        // slots in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SubscribedDownloadEditableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.thumbnail = (ImageView) bindings[1];
        this.titleName = (TextView) bindings[2];
        this.author = (TextView) bindings[3];
        this.episodeNo = (TextView) bindings[4];
        // Stores this binding on the root view, so DataBindingUtil.getBinding in bind() returns
        // this instance instead of a second binding for the same row.
        setRootTag(root);
        // Schedules a first rebind with mItem null, which empties the three texts and shows the
        // default thumbnail.
        invalidateAll();
    }

    /**
     * A null item is accepted and clears the row on the next rebind; the views change only when
     * the rebind runs, not in this call.
     */
    public void setItem(@Nullable SubscribedDownloadItem item) {
        this.mItem = item;
        invalidateAll();
    }

    @Nullable
    public SubscribedDownloadItem getItem() {
        return mItem;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before mItem is read, so a setItem arriving during this pass
            // sets the flag again and gets a pass of its own.
            mDirty = false;
        }
        // Reads the field once so all four views are filled from the same item.
        SubscribedDownloadItem item = mItem;
        titleName.setText(item != null ? item.getFavoriteTitle().getTitleName() : null);
        author.setText(item != null ? item.getAuthor() : null);
        episodeNo.setText(item != null ? item.getEpisodeNo() : null);
        // The base URL and the relative path are joined with no separator, so base "B" and path
        // "P" load "BP".
        String thumbnailUrl = item != null ? item.getFavoriteTitle().getThumbnail() : null;
        // A null item or a null thumbnail path falls back to the bundled default image, with no
        // Glide request.
        if (thumbnailUrl == null) {
            thumbnail.setImageResource(R.drawable.thumbnail_default);
        } else {
            // The default image stays as the placeholder until the download finishes.
            Glide.with(thumbnail)
                    .load(ApplicationPreferences.getInstance().getImageBaseUrl() + thumbnailUrl)
                    .placeholder(R.drawable.thumbnail_default)
                    .into(thumbnail);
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

    /**
     * Rejects every variable id, so the item can be set only through setItem.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static SubscribedDownloadEditableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with attachToRoot false so the parent's layout params are still applied, then
        // adds the view by hand only when asked and a parent exists.
        View view = inflater.inflate(R.layout.subscribed_download_editable_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SubscribedDownloadEditableItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscribedDownloadEditableItemBinding bind(@NonNull View view) {
        // Returns the binding already tagged on the view, so binding the same view twice yields
        // one instance.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof SubscribedDownloadEditableItemBinding) {
            return (SubscribedDownloadEditableItemBinding) binding;
        }
        return new SubscribedDownloadEditableItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
