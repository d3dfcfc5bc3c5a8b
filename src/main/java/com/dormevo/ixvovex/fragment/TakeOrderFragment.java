package com.dormevo.ixvovex.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import h2.OrderTakeListener;

/**
 * A pane of the take-order screens; it works on the screen's order through its listener, the
 * screen itself when none was set.
 */
public abstract class TakeOrderFragment extends Fragment {

    protected OrderTakeListener listener;

    public void setListener(OrderTakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            listener = (OrderTakeListener) context;
        }
    }
}
