package app.cache;

/**
 * An object that a pool hands out again after it was released.
 */
interface Poolable {

    /**
     * Called when the cache drops the object, so that it can be handed out again.
     */
    void recycle();
}
