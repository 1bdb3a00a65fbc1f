/*
 * Stand-in for AndroidX recyclerview-selection (androidx.recyclerview.selection.ItemKeyProvider),
 * which no registry serves here: maps adapter positions to selection keys and back.
 */
package androidx.recyclerview.selection;

public abstract class ItemKeyProvider<K> {
    /** Keys of every item can be given, whether or not its view is shown. */
    public static final int SCOPE_MAPPED = 0;
    /** Keys can be given only for items whose views are shown. */
    public static final int SCOPE_CACHED = 1;

    private final int scope;

    protected ItemKeyProvider(int scope) {
        this.scope = scope;
    }

    /** The key of the item at the position, or null. */
    public abstract K getKey(int position);

    /** The position of the item with the key, or RecyclerView.NO_POSITION. */
    public abstract int getPosition(K key);
}
