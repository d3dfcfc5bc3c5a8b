package com.dormevo.ixvovex.fragment;

/**
 * The menu as a list: one item a row.
 */
public class AlternateMenuFragment extends MenuFragment {

    @Override
    protected int columns() {
        return 1;
    }
}
