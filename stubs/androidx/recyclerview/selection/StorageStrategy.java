/*
 * Stand-in for AndroidX recyclerview-selection (androidx.recyclerview.selection.StorageStrategy),
 * which no registry serves here: the kind of key a selection holds.
 */
package androidx.recyclerview.selection;

public final class StorageStrategy<K> {
    private final Class<K> type;

    private StorageStrategy(Class<K> type) {
        this.type = type;
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>(Long.class);
    }
}
