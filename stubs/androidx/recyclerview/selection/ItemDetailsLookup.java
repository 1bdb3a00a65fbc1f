/*
 * Stand-in for AndroidX recyclerview-selection (androidx.recyclerview.selection.ItemDetailsLookup),
 * which no registry serves here: finds the item under a touch.
 */
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {
    /** The item under the event, or null when there is none. */
    public abstract ItemDetails<K> getItemDetails(MotionEvent event);

    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();
    }
}
