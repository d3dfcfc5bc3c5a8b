package app.resources;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (attr) under the names its callers read.
 */
public final class ThemeAttrs {

    public static int colorAccent = R.attr.colorAccent;
}
