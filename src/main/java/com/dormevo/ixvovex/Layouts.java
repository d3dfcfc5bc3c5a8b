package com.dormevo.ixvovex;

/**
 * Resource ids (layout) under the names its callers read.
 */
public final class Layouts {

    public static int LAYOUT_MGR_SIMPLE_LIST = R.layout.LAYOUT_MGR_SIMPLE_LIST;
    public static int LAYOUT_MGR_TEXT_LIST = R.layout.LAYOUT_MGR_TEXT_LIST;
    public static int LAYOUT_TEXT_TWO_ITEM = R.layout.LAYOUT_TEXT_TWO_ITEM;
}
