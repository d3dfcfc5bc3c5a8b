/*
 * Item-click callback for the user-type adapter that forwards the clicked position unchanged to
 * MgrUserTypeActivity's static onUserTypeIndex, with its activity.
 */
package com.dormevo.ixvovex;

import app.adapter.UserTypeAdapter;

public final class MgrUserTypeIndexListener implements UserTypeAdapter.OnItemClickListener {
    public final MgrUserTypeActivity activity;

    public MgrUserTypeIndexListener(MgrUserTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        MgrUserTypeActivity.onUserTypeIndex(activity, position);
    }
}
