/*
 * Shows the payment gateways in a list and routes changes through a PaymentGatewayTask presenter.
 * onCreate sets the layout, wires the list and asks the presenter to load. onGatewaysLoaded and
 * onGatewaysRefreshed take a result map, replace the gateways field and redraw through
 * refreshList. Tapping a row opens PaymentGatewayDialog2 on that gateway: a saved result goes to
 * updateGateway, and a delete request passes through DeleteGatewayAction and a confirm dialog to
 * deleteGateway. The nested adapter renders each gateway's name in a row.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentGateway;

import app.dialog2.BaseDialog2;
import app.dialog2.InfoDialog;
import app.dialog2.PaymentGatewayDialog2;

import app.adapter.BaseListAdapter;

import dialog.BaseDialog;

import app.presenter.PaymentGatewayTask;

import java.util.List;
import java.util.Map;

/**
 * This activity is to manage payment gateway.
 *
 */
public class PaymentGatewayActivity extends AppBaseActivity<PaymentGatewayActivity, PaymentGatewayTask>
        implements AdapterView.OnItemClickListener{

    private ListView listView;
    private PaymentGatewayAdapter adapter;
    /**
     * Latest list from the presenter; it is null until the first result arrives, and both the
     * adapter and onItemClick index into it.
     */
    private List<PaymentGateway> gateways;

    /**
     * The first call creates the adapter and attaches it; later calls hand the new list to that
     * same adapter and notify it, so the ListView keeps one adapter. With zero gateways the empty
     * view shows; with one or more it is hidden.
     */
    private void refreshList() {

        if (adapter == null) {
            adapter = new PaymentGatewayAdapter(this, gateways);
            listView.setAdapter(adapter);
        } else {
            adapter.setGateways(gateways);
            adapter.notifyDataSetChanged();
        }

        // show the empty view only when there is nothing to list
        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        if (gateways.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void initListView() {
        // List View
        listView = (ListView) findViewById(R.id.listView);
        // set the listener for list item click.
        listView.setOnItemClickListener(this);
    }

    /**
     * Opens the gateway dialog with no gateway and passes whatever it returns to
     * presenter.saveGateway.
     */
    private void showAddDialog() {
        PaymentGatewayDialog2 dialog = new PaymentGatewayDialog2(this, null);
        dialog.setDataCallback(new BaseDialog2.DataCallback<PaymentGateway>() {
            @Override
            public void onResult(PaymentGateway gateway) {

                presenter.saveGateway(gateway);

            }
        });
        dialog.show();
    }

    private void showSettingsDialog() {

        InfoDialog dialog = new InfoDialog(this);
        dialog.show();

    }

    @Override
    protected PaymentGatewayTask createPresenter() {
        return new PaymentGatewayTask(this);
    }

    /**
     * Expects the "serviceData" entry to hold the gateway list; refreshList reads its size, so the
     * entry must be present.
     */
    public void onGatewaysLoaded(Map<String, Object> map) {
        gateways = (List<PaymentGateway>) map.get("serviceData");
        refreshList();
    }

    public void onGatewaysRefreshed(Map<String, Object> map) {
        gateways = (List<PaymentGateway>) map.get("serviceData");
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initListView looks up the list view, and the list view
        // must exist before loadGateways, since its result reaches refreshList.
        setContentView(R.layout.simple_list);

        setTitle(R.string.lbPaymentGateway);

        // init the list view.
        initListView();

        // at first load all the gateways.
        presenter.loadGateways();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // inflates the menu from xml.
        MenuInflater inflater = getMenuInflater();
        // Inflates R.menu.add_setting, then drops its menu_add item from this screen.
        inflater.inflate(R.menu.add_setting, menu);
        menu.removeItem(R.id.menu_add);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row position indexes straight into gateways, because the adapter shows that same
        // list in order.
        PaymentGateway gateway = gateways.get(position);
        PaymentGatewayDialog2 dialog = new PaymentGatewayDialog2(this, gateway);
        dialog.setDataCallback(new BaseDialog2.DataCallback<PaymentGateway>() {
            @Override
            public void onResult(PaymentGateway gateway) {

                presenter.updateGateway(gateway);

            }
        });

        // The method reference builds the DeleteGatewayAction now, binding this row's gateway; its
        // onDelete runs when the dialog fires the confirm listener.
        dialog.setConfirmListener(new DeleteGatewayAction(this, gateway)::onDelete);

        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_setting) {
            showSettingsDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * list adapter for Payment Gateway list.
     *
     */
    public static class PaymentGatewayAdapter extends BaseListAdapter {

        private List<PaymentGateway> gateways;

        public PaymentGatewayAdapter(Context context, List<PaymentGateway> gateways) {
            super(context);
            this.gateways = gateways;
        }

        public void setGateways(List<PaymentGateway> gateways) {
            this.gateways = gateways;
        }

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
            // Row ids are the positions themselves, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.

            if (view == null) {
                // A new row is inflated only when the ListView has no recycled view to pass in.
                view = this.inflater.inflate(R.layout.adapter_list_item, parent, false);
                holder = new ViewHolder();

                holder.nameText = (TextView) view.findViewById(R.id.name);
                // Bind the data efficiently with the holder.
                view.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) view.getTag();
            }

            // Binds the name on every call, since a recycled row still shows the previous item's
            // text.
            PaymentGateway gateway = (PaymentGateway) getItem(position);
            holder.nameText.setText(gateway.getName());

            return view;
        }

        private static class ViewHolder {
            TextView nameText;
        }
    }
}
