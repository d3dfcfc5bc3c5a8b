package cache.key;

import android.content.Context;

/**
 * A Transformation that takes in a resource and returns a transformed resource.
 *
 * @param <T> The type of the resource that this Transformation produces in {@link
 *            #transform(Context, n3.c_2, int, int)}.
 */
public interface Transformation<T> extends Keyable {

    /**
     * Transforms the given resource.
     *
     * @param context A context.
     * @param resource   The resource that will be transformed.
     * @param outWidth  The ideal width the transformed resource.
     * @param outHeight The ideal height the transformed resource.
     */
    n3.c_2<T> transform(@androidx.annotation.NonNull
                        Context context, @androidx.annotation.NonNull n3.c_2<T> resource, int outWidth, int outHeight);

}
