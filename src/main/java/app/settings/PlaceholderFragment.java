/*
 * Shows a fixed layout with no data or behaviour of its own, inflating fragmentPlaceholder without
 * attaching it to the container.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.fragment.BaseFragment;

/**
 * Placeholder fragment
 */
public class PlaceholderFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds2.fragmentPlaceholder, container, false);
        return root;
    }

}
