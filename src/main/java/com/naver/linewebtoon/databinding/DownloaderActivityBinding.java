/*
 * Wraps the downloader screen: guide and description texts, an episode list, a card holding a
 * progress animation, a message, pause, cancel and download buttons, and a stub for a tutorial.
 * The static id table maps eleven view ids to slots 1 to 11. mapBindings walks the tree once to
 * fill an array, and the private constructor casts each slot into a typed field. The tutorial stub
 * is wrapped in a ViewStubProxy tied to this binding so it can be inflated later. No variables are
 * bound; the only changing state is a dirty flag that invalidateAll sets, executeBindings clears
 * and hasPendingBindings reports.
 */
package com.naver.linewebtoon.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.naver.linewebtoon.common.widget.HighlightTextView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/activity_new_downloader, written by hand (no binding compiler runs in this build): the views
 * with ids and the variables that the code uses.
 */
public class DownloaderActivityBinding extends ViewDataBinding {
    /**
     * Each entry maps a view id to its array slot. The slot numbers must match the indexes the
     * constructor reads, or a field would receive the wrong view or null.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.download_guide, 1);
        sViewsWithIds.put(R.id.download_description, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.card_view, 4);
        sViewsWithIds.put(R.id.progress_container, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
        sViewsWithIds.put(R.id.download_message, 7);
        sViewsWithIds.put(R.id.pause_button, 8);
        sViewsWithIds.put(R.id.cancel_button, 9);
        sViewsWithIds.put(R.id.download_button, 10);
        sViewsWithIds.put(R.id.tutorial_stub, 11);
    }

    @NonNull
    public final TextView downloadGuide;
    @NonNull
    public final HighlightTextView downloadDescription;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final View progressContainer;
    @NonNull
    public final LottieAnimationView progressBar;
    @NonNull
    public final TextView downloadMessage;
    @NonNull
    public final View pauseButton;
    @NonNull
    public final View cancelButton;
    @NonNull
    public final TextView downloadButton;
    @NonNull
    public final ViewStubProxy tutorialStub;

    private boolean mDirty = true;

    public DownloaderActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 12 is the highest slot, 11, plus one; a new id at slot 12 would need a
        // count of 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private DownloaderActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are registered.
        super(bindingComponent, root, 0);
        // Each cast throws ClassCastException if the layout's view at that id has another type;
        // for example, download_description must be a HighlightTextView and progress_bar a
        // LottieAnimationView.
        this.downloadGuide = (TextView) bindings[1];
        this.downloadDescription = (HighlightTextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.cardView = (CardView) bindings[4];
        this.progressContainer = (View) bindings[5];
        this.progressBar = (LottieAnimationView) bindings[6];
        this.downloadMessage = (TextView) bindings[7];
        this.pauseButton = (View) bindings[8];
        this.cancelButton = (View) bindings[9];
        this.downloadButton = (TextView) bindings[10];
        // The proxy keeps access to the tutorial content after the stub replaces itself on
        // inflation. setContainingBinding gives the proxy this binding's component, so that a
        // binding for the inflated layout can be created.
        this.tutorialStub = new ViewStubProxy((ViewStub) bindings[11]);
        this.tutorialStub.setContainingBinding(this);
        // Tags the root so that bind on this view returns this instance.
        setRootTag(root);
        // Runs after every field is assigned; it sets the dirty flag and schedules the first
        // executeBindings.
        invalidateAll();
    }

    /**
     * Nothing in the layout is bound to the variables, so there is nothing to apply.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Once cleared, hasPendingBindings reports false until invalidateAll runs again.
            mDirty = false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind, so hasPendingBindings already reports true while the
            // rebind is still waiting.
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writes in invalidateAll and executeBindings.
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static DownloaderActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates without attaching so the parent supplies layout parameters; the view is added
        // only when attachToRoot is true and a parent exists.
        View view = inflater.inflate(R.layout.activity_new_downloader, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DownloaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DownloaderActivityBinding bind(@NonNull View view) {
        // Returns the binding of this class already tagged on the view; any other case runs the id
        // mapping and builds a new one.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding instanceof DownloaderActivityBinding) {
            return (DownloaderActivityBinding) binding;
        }
        return new DownloaderActivityBinding(DataBindingUtil.getDefaultComponent(), view);
    }
}
