package app.pool.factory;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/**
 * Provides a factory for pools that create their objects on demand.
 */
public final class FactoryPools {

    /**
     * Shared no-op resetter. create() casts it to any element type, which is sound because reset
     * never touches its argument.
     */
    public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    /**
     * Provides creation of new instances of an object.
     */
    public interface Factory<T> {
        /**
         * Returns a new instance of the object.
         */
        T create();
    }

    /**
     * When an object implements this, its tracker is marked as acquired or released as the
     * object leaves or enters the pool.
     */
    public interface Poolable {
        /**
         * Returns the tracker of this object; it must be a {@link PoolableObject.ReleaseTracker}.
         *
         * @return Tracker that records whether the object has been released.
         */
        @NonNull PoolableObject getTracker();
    }

    /**
     * An implementation of {@link Resetter} can reset objects to be reused.
     */
    public interface Resetter<T> {
        /**
         * Resets to the object for future reusage.
         */
        void reset(@NonNull T object);
    }

    /**
     * Creates a new {@link Pools.Pool} backed by a synchronized pool of the given size, with the
     * given factory and a resetter that does nothing.
     */
    @NonNull public static <T extends Poolable> Pools.Pool<T> create(int maxPoolSize,
            @NonNull Factory<T> factory) {
        // This unchecked cast holds only while EMPTY_RESETTER ignores the object it is given.
        @SuppressWarnings("unchecked")
        Resetter<T> reseter = (Resetter<T>) (Resetter<?>) EMPTY_RESETTER;
        return new FactoryPool<T>(new Pools.SynchronizedPool<T>(maxPoolSize), factory, reseter);
    }

    @SuppressWarnings("unchecked")
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }
        /**
         * An empty backing pool falls through to the factory, so callers get a pooled object or a
         * fresh one. The tracker flag is cleared in both cases.
         */
        @Override public T acquire() {
            Object object = pool.acquire();
            if (object == null) {
                object = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + object.getClass());
                }
            }
            // Mark the object as acquired.
            if (object instanceof FactoryPools.Poolable) {
                ((PoolableObject.ReleaseTracker) ((FactoryPools.Poolable) object).getTracker()).released = false;
            }
            return (T) object;
        }
        @Override public boolean release(@NonNull T object) {
            // PoolableObject has a private constructor, so ReleaseTracker is the only subclass and
            // this cast cannot fail for shown types. The flag is set before reset and pooling, so
            // checkReleased catches later use.
            if (object instanceof FactoryPools.Poolable) {
                ((PoolableObject.ReleaseTracker) ((FactoryPools.Poolable) object).getTracker()).released = true;
            }
            resetter.reset(object);
            // A full backing pool returns false here. The object is then dropped, though it is
            // already flagged and reset.
            boolean rlt=pool.release(object);
            return rlt;
        }
    }

    /**
     * Verbose creation logs appear only when this tag is enabled through Log.isLoggable.
     */
    private static final String TAG = "FactoryPools";
}
