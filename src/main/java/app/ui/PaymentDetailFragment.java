/*
 * Wraps a child OrderDetailFragment that shows the host OrderPaymentActivity's current order. The
 * activity calls the public methods to reload, refresh or clear that detail. The child is found in
 * onCreateView, so each method needs the view to have been created first.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.dormevo.ixvovex.OrderPaymentActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseCurrencyFragment;
import com.dormevo.ixvovex.fragment.OrderDetailFragment;

public class PaymentDetailFragment extends BaseCurrencyFragment {

    private OrderPaymentActivity activity;
    private OrderDetailFragment detailFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_payment_detail, container, false);
        FragmentManager frmMgr = getChildFragmentManager();
        // The child is looked up by the layout id fragmentOrderDetail in the child fragment
        // manager; if it is not found, the field stays null.
        detailFragment = (OrderDetailFragment) frmMgr.findFragmentById(R.id.fragmentOrderDetail);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not an OrderPaymentActivity.
        this.activity = (OrderPaymentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By this point onAttach has set the activity and onCreateView has found the child.
        super.onActivityCreated(savedInstanceState);
        // show the selected order detail.
        detailFragment.setOrder(activity.getCurrentOrder());
    }

    /**
     * The current order is read again first, so a reload or refresh shows whatever order the
     * activity holds now.
     */
    public void reloadDetail() {
        detailFragment.setOrder(activity.getCurrentOrder());
        detailFragment.reloadView();
    }

    /**
     * Same as reloadDetail, but it calls the child's refreshView instead of reloadView.
     */
    public void refreshDetail() {
        detailFragment.setOrder(activity.getCurrentOrder());
        detailFragment.refreshView();
    }

    /**
     * Only the view is cleared; the order last given to the child is not reset.
     */
    public void clearDetail() {
        detailFragment.clearView();
    }

}
