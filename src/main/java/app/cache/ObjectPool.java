package app.cache;

import java.util.Queue;

import com.bumptech.glide.util.Util;

/** Provides a pool of objects. */
abstract class ObjectPool<T extends Poolable> {
    private static final int MAX_POOL_SIZE = 20;
    private final Queue<T> pool = Util.createQueue(MAX_POOL_SIZE);

    /** Returns a pooled object, or a new one if the pool is empty. */
    T acquire() {
        // An empty pool yields null here, so create supplies a fresh object.
        T result = pool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    /** Adds the object to the pool unless it is full; the caller must not use it afterwards. */
    public void release(T object) {
        // Past 20 pooled objects, the released one is simply dropped.
        if (pool.size() < MAX_POOL_SIZE) {
            pool.offer(object);
        }
    }

    /** Creates a new instance of the object. */
    abstract T create();
}
