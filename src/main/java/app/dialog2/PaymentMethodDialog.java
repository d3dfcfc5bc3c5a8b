/*
 * The constructor loads the saved method ids and the enable flag from settings. The grid shows
 * each method with a check that reflects selectedIds. Tapping a cell toggles that method's id and
 * redraws the grid. On OK with a listener set, the chosen ids, in method-list order, and the
 * enable state go to the listener, and the dialog closes.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick the payment methods offered at payment and whether the choice is in force.
 * The result is the picked ids joined by "," and the state of the enable check.
 */
public class PaymentMethodDialog extends SimpleDialog<String> implements AdapterView.OnItemClickListener {

    private final List<PaymentMethod> methods;
    private final List<String> selectedIds;
    private final CheckedTextView enableCheck;
    private final MethodAdapter adapter;
    private SelectionListener selectionListener;

    public PaymentMethodDialog(Context context, List<PaymentMethod> methods) {
        super(context, LayoutResIds.dialog_payment_gateway);
        this.methods = methods;

        String ids = settings.getPaymentMethodIds();
        // Ids stay strings and are compared with the string form of getId. For example, "3,7"
        // gives ["3", "7"]. An empty or null setting gives an empty list.
        selectedIds = TextUtils.isEmpty(ids) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(ids.split(",")));

        GridView gridView = findViewById(ResourceIds.grid_view);
        gridView.setOnItemClickListener(this);
        adapter = new MethodAdapter();
        gridView.setAdapter(adapter);

        enableCheck = findViewById(ResourceIds.cb_check);
        enableCheck.setChecked(settings.isPaymentMethodEnable());
        // This class handles the click and flips the check itself.
        enableCheck.setOnClickListener(this);
    }

    public void setListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onClick(View v) {
        if (v == enableCheck) {
            enableCheck.setChecked(!enableCheck.isChecked());
        } else if (v == okButton && selectionListener != null) {
            // The ids keep the order of the method list, whatever order they were picked in.
            List<String> ids = new ArrayList<>();
            for (PaymentMethod method : methods) {
                // Ids are gathered in method-list order: with methods 1, 2 and 3, picking 3 and
                // then 1 gives "1,3". A saved id that matches no method is dropped here.
                if (selectedIds.contains("" + method.getId())) {
                    ids.add("" + method.getId());
                }
            }
            // No settings are written here; the listener receives the joined ids and the check
            // state.
            selectionListener.onMethodsSelected(TextUtils.join(",", ids), enableCheck.isChecked());
            dismiss();
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String methodId = "" + methods.get(position).getId();
        if (selectedIds.contains(methodId)) {
            selectedIds.remove(methodId);
        } else {
            selectedIds.add(methodId);
        }
        // Redrawing makes getView read selectedIds again, so the tapped cell's check follows the
        // toggle.
        adapter.notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onMethodsSelected(String ids, boolean isEnable);
    }

    private final class MethodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return methods.size();
        }

        @Override
        public Object getItem(int position) {
            return methods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, not the method id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old check, so the check is set again below on every call,
            // not only when a row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(LayoutResIds.item_payment_gateway, parent, false);
            }
            PaymentMethod method = methods.get(position);
            TextView nameView = convertView.findViewById(ResourceIds.tv_name);
            CheckedTextView checkBox = convertView.findViewById(ResourceIds.cb_check);
            nameView.setText(method.getName());
            checkBox.setChecked(selectedIds.contains("" + method.getId()));
            return convertView;
        }
    }
}
