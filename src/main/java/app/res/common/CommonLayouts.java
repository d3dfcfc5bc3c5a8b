package app.res.common;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (layout) under the names its callers read.
 */
public final class CommonLayouts {

    public static int chip = R.layout.chip;
}
