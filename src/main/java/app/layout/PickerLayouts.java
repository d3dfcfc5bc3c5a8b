package app.layout;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (layout) under the names its callers read.
 */
public final class PickerLayouts {

    public static int sublimePicker = R.layout.sublimePicker;
}
