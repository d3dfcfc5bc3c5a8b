/*
 * Fills one row per payment method with the method's name. It uses the layout inflater inherited
 * from BaseListAdapter, and reuses recycled rows. setPaymentMethods only swaps the list, so the
 * caller must notify the adapter afterwards.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.ixvovex.R;

import java.util.List;

import app.adapter.BaseListAdapter;

/**
 * Lists payment methods by name for PaymentMethodActivity. Keeps the caller's list; positions are
 * the row ids.
 */
public class PaymentMethodAdapter extends BaseListAdapter {

    /**
     * Held by reference. It is replaced by setPaymentMethods, which does not notify the adapter.
     */
    private List<PaymentMethod> paymentMethods;

    public PaymentMethodAdapter(Context context, List<PaymentMethod> paymentMethods) {
        super(context);
        this.paymentMethods = paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            view = inflater.inflate(R.layout.adapter_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.name)).setText(paymentMethods.get(position).getName());
        return view;
    }
}
