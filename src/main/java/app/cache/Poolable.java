package app.cache;

/**
 * An object that a pool hands out again after it was released.
 */
interface Poolable {
}
