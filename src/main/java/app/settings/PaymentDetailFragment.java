/*
 * Embeds a child OrderDetailFragment in the payment screen and keeps it showing the host
 * OrderPaymentActivity's current order. onAttach caches the activity, onCreateView finds the child
 * by id in the inflated layout, and onActivityCreated gives the child the order. The public
 * refresh, confirm and cancel methods then re-render items, summary or payments. These methods
 * need onCreateView to have run, because orderDetailFragment is null before that.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OrderPaymentActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseActivityFragment;
import com.dormevo.ixvovex.fragment.OrderDetailFragment;

public class PaymentDetailFragment extends BaseActivityFragment {

    private OrderPaymentActivity paymentActivity;
    private OrderDetailFragment orderDetailFragment;

    public void refreshOrderDetail() {
        orderDetailFragment.setOrder(paymentActivity.getOrder());
        orderDetailFragment.renderItems();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderDetailFragment.setOrder(paymentActivity.getOrder());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        paymentActivity = (OrderPaymentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentOrderPaymentDetail, container, false);
        FragmentManager fm = getChildFragmentManager();
        orderDetailFragment = (OrderDetailFragment) fm.findFragmentById(ResourceIds.orderDetailFragment);
        return view;
    }


    public void confirmPayment() {
        orderDetailFragment.setOrder(paymentActivity.getOrder());
        orderDetailFragment.renderSummary();
    }

    public void cancelPayment() {
        // Unlike the other two methods, this re-renders payments without first handing the child
        // the current order.
        orderDetailFragment.renderPayments();
    }

}
