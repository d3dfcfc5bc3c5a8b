/*
 * Pairs a value with the hash code recorded when it was stored, plus a version handed to
 * DataState; verify recomputes the hash and throws IllegalStateException when it differs, which
 * exposes in-place mutation.
 */
package app.datastore;

public final class ImmutableValue<T> extends DataState<T> {

    private final T value;
    private final int hash;


    public ImmutableValue(T value, int hash, int version) {
        super(version, null);
        this.value = value;
        this.hash = hash;
    }

    public final T getValue() {
        return value;
    }

    /**
     * Fails if the value's hash code no longer matches the one recorded on creation.
     */
    public final void verify() {
        int currentHash;
        T value = this.value;
        // A null value counts as hash 0, the rule Objects.hashCode follows, so a null stored with
        // hash 0 always passes.
        if (value != null) {
            currentHash = value.hashCode();
        } else {
            currentHash = 0;
        }
        if (currentHash != hash) {
            throw new IllegalStateException(
                    "Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
        }
    }
}
