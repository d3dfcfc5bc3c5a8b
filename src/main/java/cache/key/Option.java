package cache.key;

import androidx.annotation.Nullable;

import java.security.MessageDigest;

/**
 * A keyed option with an optional default value and an encoder that writes values into a digest.
 *
 * @param <T> The type of the option's value.
 */
public final class Option<T> {

    /**
     * Shared encoder for options that add nothing to the digest. One instance serves every type
     * because it never reads its arguments.
     */
    private static final Encoder<Object> NO_OP_ENCODER = new Encoder<Object>() {
        @Override
        public void encode(
                @androidx.annotation.NonNull byte[] keyBytes,
                @androidx.annotation.NonNull Object value,
                @androidx.annotation.NonNull MessageDigest messageDigest) {
            // Do nothing.
        }
    };
    private final String key;
    @Nullable
    private final T value;
    private final Encoder<T> encoder;
    /**
     * Cache of the key's bytes, filled on first use. It is volatile so other threads see a
     * complete array. Threads that race here compute identical bytes, so the only cost is repeated
     * work.
     */
    private volatile byte[] keyBytes;

    private Option(@androidx.annotation.NonNull String key, @Nullable T value, @androidx.annotation.NonNull Encoder<T> encoder) {
        this.key = com.bumptech.glide.util.Preconditions.checkNotEmpty(key);
        this.value = value;
        this.encoder = com.bumptech.glide.util.Preconditions.checkNotNull(encoder);
    }

    /**
     * Returns a new Option for the given string key, default value and {@link
     * Option.Encoder}.
     *
     * @param key     The key.
     * @param value   The value for the given key, or {@code null}.
     * @param encoder The encoder.
     * @param <T>     The type of the value referred to by the key.
     */
    @androidx.annotation.NonNull
    public static <T> Option<T> of(
            @androidx.annotation.NonNull String key, @Nullable T value,
            @androidx.annotation.NonNull Encoder<T> encoder) {
        return new Option<>(key, value, encoder);
    }

    @androidx.annotation.NonNull
    private static <T> Encoder<T> noOpEncoder() {
        // The unchecked cast cannot fail in use, since this encoder never touches its value.
        return (Encoder<T>) NO_OP_ENCODER;
    }

    @androidx.annotation.NonNull
    private byte[] getKeyBytes() {
        // Uses Key.CHARSET so the same key always produces the same bytes in every digest.
        if (keyBytes == null) {
            keyBytes = key.getBytes(com.bumptech.glide.load.Key.CHARSET);
        }
        return keyBytes;
    }

    /**
     * Returns a new Option for the given string key with no default value and an encoder
     * that does nothing.
     *
     * @param key The key for the Value.
     * @param <T> The type of the Value.
     */
    @androidx.annotation.NonNull
    public static <T> Option<T> forKey(String key) {
        // An option from forKey has a null default and contributes nothing to the digest.
        return new Option<T>(key, null, Option.<T>noOpEncoder());
    }

    /**
     * Returns a new Option for the given string key and default value, with an encoder
     * that does nothing.
     *
     * @param key   The key for the Value.
     * @param value   The value for the given key, or {@code null}.
     * @param <T> The type of the Value.
     */
    @androidx.annotation.NonNull
    public static <T> Option<T> withDefault(@androidx.annotation.NonNull String key, @androidx.annotation.Nullable T value) {
        return new Option<>(key, value, Option.<T>noOpEncoder());
    }

    @Nullable
    public T getDefaultValue() {
        return value;
    }

    /**
     * Identity is the key alone. Two options with the same key but different defaults or encoders
     * are equal and share one slot in Options.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * value may be null. The encoder decides what, if anything, null writes.
     */
    public void updateDigest(@Nullable T value, @androidx.annotation.NonNull MessageDigest messageDigest) {
        encoder.encode(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }

    /**
     * Writes a value of the option's type into a message digest.
     *
     * @param <T> The type of the value to be encoded into bytes.
     */
    public interface Encoder<T> {
        /**
         * The key bytes are passed so an encoder can write key and value together. The no-op
         * encoder writes neither.
         */
        void encode(
                @androidx.annotation.NonNull byte[] keyBytes, @Nullable T value,
                @androidx.annotation.NonNull MessageDigest messageDigest);
    }

}
