/*
 * Singleton DataState that marks the absence of a value, using version -1.
 */
package app.datastore;

public final class UnsetValue extends DataState<Object> {
    public static final UnsetValue INSTANCE = new UnsetValue();

    private UnsetValue() {
        super(-1, null);
    }
}
