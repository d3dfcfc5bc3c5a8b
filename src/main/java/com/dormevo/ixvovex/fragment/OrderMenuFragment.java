package com.dormevo.ixvovex.fragment;

import com.dormevo.ixvovex.util.AppPreferences;

/**
 * The menu as a grid of items, with the item columns of the display settings (four when they
 * are left to fit).
 */
public class OrderMenuFragment extends MenuFragment {

    @Override
    protected int columns() {
        int columns = new AppPreferences(requireContext()).getDisplayItemColumns();
        return columns > 0 ? columns : 4;
    }
}
