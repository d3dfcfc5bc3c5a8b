package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.Order;

/**
 * Shows one order read-only in a dialog: the order of the "bundleOrder" argument, rendered by an
 * OrderDetailFragment.
 */
public class OrderDetailDialogFragment extends DialogFragment {

    private FrameLayout contentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentLayout = new FrameLayout(requireContext());
        contentLayout.setId(View.generateViewId());
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Order order = requireArguments().getParcelable("bundleOrder");
        OrderDetailFragment detailFragment = new OrderDetailFragment();
        // commitNow creates the detail fragment at once, so setOrder finds its settings in place.
        getChildFragmentManager().beginTransaction()
                .replace(contentLayout.getId(), detailFragment)
                .commitNow();
        detailFragment.setOrder(order);
    }
}
