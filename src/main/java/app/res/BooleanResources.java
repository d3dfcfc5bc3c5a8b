package app.res;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (bool) under the names its callers read.
 */
public final class BooleanResources {

    public static int TABLET = R.bool.TABLET;
}
