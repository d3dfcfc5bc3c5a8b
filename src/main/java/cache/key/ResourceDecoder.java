package cache.key;

import java.io.IOException;

/**
 * An interface for decoding source data into resources.
 *
 * @param <T> The type of the data that will be decoded.
 * @param <Z> The type of resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> {

    /**
     * Returns true if this decoder can decode the given source.
     *
     * @param source  The source of the resource data.
     * @param options The Option for this decode.
     */
    boolean handles(@androidx.annotation.NonNull
                    T source, @androidx.annotation.NonNull Options options) throws IOException;

    /**
     * Returns a resource containing the decoded data from the given source.
     *
     * @param source The source of the resource data.
     * @param width  The ideal width of the resulting resource.
     * @param height The ideal height of the resulting resource.
     * @param options The Option for this decode.
     */
    n3.c_2<Z> decode(@androidx.annotation.NonNull T source, int width, int height, Options options) throws IOException;
}
