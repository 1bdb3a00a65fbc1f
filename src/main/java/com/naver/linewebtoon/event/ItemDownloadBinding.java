/*
 * Fills one episode row of the download list from a DownloadItem. setItem stores the item and
 * marks the binding dirty. executeBindings registers the item as observed field 0 and copies its
 * episode title, number, last-read mark, selectable alpha, progress frame and thumbnail onto the
 * views. onFieldChange marks the binding dirty again whenever the observed item reports a change.
 * mDirty, guarded by the binding's lock, is what hasPendingBindings returns, and it is cleared at
 * the start of each pass.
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
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.download.model.DownloadItem;
import com.naver.linewebtoon.download.model.EpisodeDownloadState;
import com.naver.linewebtoon.episode.list.model.Episode;
import com.tidee.ironservice.R;

/**
 * Binding of layout/item_download, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 *
 * An episode row of the downloader: thumbnail, number and title, the last-read mark, and a dimmed look
 * while the row cannot be picked, and the download progress animation at the frame of the episode's
 * state (0 to 100 while downloading and when done, that plus 200 while paused).
 */
public class ItemDownloadBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.episode_title, 2);
        sViewsWithIds.put(R.id.episode_number, 3);
        sViewsWithIds.put(R.id.last_read_mark, 4);
        sViewsWithIds.put(R.id.progress_view, 5);
    }

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView episodeTitle;
    @NonNull
    public final TextView episodeNumber;
    @NonNull
    public final View lastReadMark;
    @NonNull
    public final LottieAnimationView progressView;

    @Nullable
    protected DownloadItem mItem;
    private boolean mDirty = true;

    public ItemDownloadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 6 so that index 5, the highest slot mapped, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemDownloadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the DownloadItem itself, registered under local id 0 in
        // executeBindings.
        super(bindingComponent, root, 1);
        this.thumbnail = (ImageView) bindings[1];
        this.episodeTitle = (TextView) bindings[2];
        this.episodeNumber = (TextView) bindings[3];
        this.lastReadMark = (View) bindings[4];
        this.progressView = (LottieAnimationView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable DownloadItem item) {
        this.mItem = item;
        invalidateAll();
    }

    @Nullable
    public DownloadItem getItem() {
        return mItem;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading the item, so a change reported during this pass makes the
            // binding dirty again.
            mDirty = false;
        }
        DownloadItem item = mItem;
        // Registering again on each pass moves the listener to the current item; a null item
        // removes it, so an old item no longer triggers rebinds.
        updateRegistration(0, item);
        Episode episode = item != null ? item.getData() : null;
        episodeTitle.setText(episode != null ? episode.getEpisodeTitle() : null);
        // Prefixes the sequence with a hash sign, e.g. sequence 12 shows as #12.
        episodeNumber.setText(episode != null ? "#" + episode.getEpisodeSeq() : null);
        lastReadMark.setVisibility(item != null && item.getLastRead() ? View.VISIBLE : View.GONE);
        // Full opacity when there is no item, when the row can be picked or when the download is
        // complete; otherwise 0.4, e.g. a row that cannot be picked and is not complete is drawn
        // at 40% opacity.
        getRoot().setAlpha(item == null || item.getListSelectable() || item.isComplete() ? 1f : 0.4f);
        // With no item the state falls back to None, which hides the progress view below.
        EpisodeDownloadState state = item != null ? item.getEpisodeDownloadState() : EpisodeDownloadState.None.INSTANCE;
        progressView.setVisibility(state == EpisodeDownloadState.None.INSTANCE ? View.GONE : View.VISIBLE);
        // Moves the animation to the state's progress frame on each pass rather than playing it,
        // and does so even while the view is hidden.
        progressView.setFrame(state.getProgress());
        String thumbnailUrl = episode != null ? episode.getThumbnailImageUrl() : null;
        // Without a URL the default drawable is set directly; with one, Glide loads the image base
        // URL from preferences joined with the episode's path and shows the default drawable until
        // the image arrives.
        if (thumbnailUrl == null) {
            thumbnail.setImageResource(R.drawable.thumbnail_default);
        } else {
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
    public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached and added by hand, so it is attached only when
        // attachToRoot is true and root is not null.
        View view = inflater.inflate(R.layout.item_download, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDownloadBinding bind(@NonNull View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof ItemDownloadBinding) {
            return (ItemDownloadBinding) binding;
        }
        return new ItemDownloadBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
