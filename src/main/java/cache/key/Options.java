package cache.key;

import java.security.MessageDigest;

/**
 * A mapping of {@link Option} keys to Object values.
 */
public final class Options implements Keyable {
    private final p.a_2<Option<?>, Object> values =
            new g4.b_2<>();

    /**
     * This unchecked cast holds because set() only stores a value of the option's own type T.
     */
    private static <T> void updateEntry(
            @androidx.annotation.NonNull Option<T> option,
            @androidx.annotation.NonNull Object value,
            @androidx.annotation.NonNull MessageDigest messageDigest) {
        option.updateDigest((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(@androidx.annotation.NonNull MessageDigest messageDigest) {
        // Each option writes its own value into the digest. Entries whose encoder is the no-op
        // encoder contribute nothing.
        for (int i = 0; i < values.size(); i++) {
            updateEntry(values.g(i), values.k(i), messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // containsKey is checked instead of comparing to null, so an option explicitly set to null
        // returns null, not its default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(@androidx.annotation.NonNull Options other) {
        values.h(other.values);
    }

    /**
     * Sets the value of the given option, replacing any value already set.
     *
     * @param option The option whose value is to be set.
     * @param value  The new value of the option.
     * @param <T>    The type of the value referred to by the option.
     */
    public <T> Options set(@androidx.annotation.NonNull Option<T> option, T value) {
        // Replaces any earlier value for an equal key. Returns this so calls can be chained.
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }

}
