package cache.key;

/**
 * An encoder for resources that also reports the strategy used for a given set of options.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends DataEncoder<n3.c_2<T>> {
    /**
     * The strategy is chosen per options set, so one encoder may store data differently for
     * different decodes.
     */
    EncodeStrategy getEncodeStrategy(
            @androidx.annotation.NonNull Options options);
}
