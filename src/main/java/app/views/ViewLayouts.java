package app.views;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (layout) under the names its callers read.
 */
public final class ViewLayouts {

    public static int chip = R.layout.chip;
}
