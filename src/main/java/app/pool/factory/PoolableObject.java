package app.pool.factory;

public abstract class PoolableObject {

    /**
     * The private constructor limits subclasses to nested classes. This keeps the ReleaseTracker
     * casts in FactoryPool valid.
     */
    private PoolableObject() {
    }

    public abstract void checkReleased() ;

    /**
     * Tracks when a {@link FactoryPools.Poolable} is released and acquired from the pool.
     *
     * @see FactoryPools.Poolable#getTracker()
     */
    public static class ReleaseTracker extends PoolableObject {
        // True while the object sits in the pool.
        public volatile boolean released;
        public ReleaseTracker() {
            super();
        }

        @Override
        public void checkReleased() {
            // Guards against use after return to the pool. FactoryPool clears the flag again on
            // acquire.
            if (this.released) {
                throw new IllegalStateException(
                        "Already released");
            }
        }
    }
}
