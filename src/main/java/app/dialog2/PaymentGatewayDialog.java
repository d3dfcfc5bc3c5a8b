/*
 * Lets the user pick one payment gateway from a grid and returns its id. selectedId starts from
 * the saved payment gateway setting and is the single source of which row is shown checked:
 * tapping a row toggles it, sets selectedId to that gateway's id or to 0, and redraws the grid. OK
 * passes selectedId, 0 when none is chosen, to the listener. Tapping also sets the enable flag on
 * the tapped PaymentGateway in the caller's list; other gateways' flags are left as they are.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class PaymentGatewayDialog extends SimpleDialog<Integer> implements AdapterView.OnItemClickListener {

    /**
     * Built in the constructor, where it is always still null, so the check there always creates
     * it.
     */
    private GatewayAdapter adapter;
    /**
     * The caller's list is used directly, not copied, so changes to it affect both the grid and
     * the enable flags set here.
     */
    private final List<PaymentGateway> gateways;
    private int selectedId;

    public PaymentGatewayDialog(Context context, List<PaymentGateway> list) {
        super(context, LayoutResIds.dialog_payment_gateway);
        this.gateways = list;

        GridView gridView = findViewById(ResourceIds.grid_view);
        gridView.setOnItemClickListener(this);
        if (adapter == null) {
            adapter = new GatewayAdapter();
            gridView.setAdapter(adapter);
        }
        // The initial selection is the saved gateway id; rows read selectedId when they are drawn.
        selectedId = settings.getPaymentGatewayId();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Without a listener, OK neither reports the selection nor closes the dialog.
            if (listener != null) {
                listener.onResult(selectedId);
                dismiss();
            }
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PaymentGateway pg = gateways.get(position);
        CheckedTextView checkBox = view.findViewById(ResourceIds.cb_check);
        // The toggle is decided by the row's drawn check state. Example: tapping the checked row
        // clears it and sets selectedId to 0; tapping another row sets selectedId to its id, and
        // the redraw unchecks the previous row.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            pg.setEnable(false);
            selectedId = 0;
        } else {
            checkBox.setChecked(true);
            pg.setEnable(true);
            selectedId = pg.getId();
        }
        // Redrawing makes getView recheck every row against selectedId, so at most one row remains
        // checked.
        adapter.notifyDataSetChanged();
    }

    private final class GatewayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gateways.size();
        }

        @Override
        public Object getItem(int position) {
            return gateways.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled and caches its views in a holder stored as
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(LayoutResIds.item_payment_gateway, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(ResourceIds.tv_name);
                holder.checkBox = convertView.findViewById(ResourceIds.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PaymentGateway pg = gateways.get(position);
            holder.nameView.setText(pg.getName());
            // The check state is set on every bind because recycled rows keep the state from the
            // gateway they showed before.
            if (selectedId == pg.getId()) {
                holder.checkBox.setChecked(true);
                selectedId = pg.getId();
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        /**
         * Caches a row's name and check views so binding avoids repeated lookups.
         */
        public static class ViewHolder {
            TextView nameView;
            CheckedTextView checkBox;
        }
    }
}
