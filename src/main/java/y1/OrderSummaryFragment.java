package y1;

import android.os.Bundle;

import com.dormevo.ixvovex.BasePaymentActivity;
import com.dormevo.ixvovex.fragment.OrderDetailFragment;

/**
 * The order pane beside the payment pad of the older payment screens: the items, totals and payments of the
 * order handed over under "bundleOrder", redrawn from the screen's current order on each refresh.
 */
public class OrderSummaryFragment extends OrderDetailFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrder(getArguments().getParcelable("bundleOrder"));
    }

    private void reload() {
        setOrder(((BasePaymentActivity) requireActivity()).getCurrentOrder());
    }

    public void refreshTotals() {
        reload();
        renderSummary();
    }

    public void reloadItems() {
        reload();
        renderItems();
    }

    public void refreshFooter() {
        reload();
        renderPayments();
    }
}
