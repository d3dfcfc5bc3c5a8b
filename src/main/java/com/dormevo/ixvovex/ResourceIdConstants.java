/*
 * Static copies of the tab, pager and pane weight resource ids; the weight fields hold resource
 * ids, not the weights.
 */
package com.dormevo.ixvovex;

public final class ResourceIdConstants {

    public static int firstResourceId = R.id.tabLayout;
    public static int secondResourceId = R.id.viewPager;

    public static int defaultLeftWeight = R.integer.defaultLeftWeight;
    public static int defaultRightWeight = R.integer.defaultRightWeight;
}
