package app.widget;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (layout) under the names its callers read.
 */
public final class WidgetLayouts {

    public static int chipChoice = R.layout.chipChoice;
}
