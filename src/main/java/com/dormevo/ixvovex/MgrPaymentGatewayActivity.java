/*
 * Lists payment gateways in a RecyclerView and shows an empty-state view when there are none. The
 * presenter loads gateways during onCreate and hands them to showPaymentGateways, which stores
 * them, asks the app instance to reload its gateway data and rebuilds the list. Tapping a row
 * opens a gateway dialog whose result becomes a save or an update, and whose delete action asks
 * for confirmation in a prompt before the presenter deletes. The info menu item opens an info
 * dialog.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.CommonStringRes;
import app.presenter.PaymentGatewayPresenter;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.dialog2.BaseDialog2;
import app.dialog2.InfoDialog;
import app.dialog2.PaymentGatewayDialog2;

import java.util.List;

import dialog.PromptDialog;

import ui.ViewUtil;
import app.resources2.MenuIds;

public class MgrPaymentGatewayActivity extends BaseMvpActivity<MgrPaymentGatewayActivity, PaymentGatewayPresenter> {

    private TextView emptyView;
    private RecyclerView gatewayList;
    /**
     * Set only by showPaymentGateways from the response data; updateView and the row click lambda
     * read it.
     */
    private List<PaymentGateway> gateways;

    private void updateView() {
        // A new adapter is built on each call, so every reload replaces both the list's adapter
        // and its click listener.
        if (!gateways.isEmpty()) {
            emptyView.setVisibility(android.view.View.GONE);
            gatewayList.setVisibility(android.view.View.VISIBLE);

            GatewayAdapter adapter = new GatewayAdapter(gateways);
            // The lambda reads the gateways field at click time, indexing the list last stored by
            // showPaymentGateways.
            adapter.setOnItemClickListener(position -> {
                PaymentGateway gateway = gateways.get(position);
                showGatewayDialog(gateway);
            });
            gatewayList.setAdapter(adapter);

        } else {
            emptyView.setVisibility(android.view.View.VISIBLE);
            gatewayList.setVisibility(android.view.View.GONE);
        }
    }

    private void showInfoDialog() {
        InfoDialog dialog = new InfoDialog(this);
        dialog.show();
    }

    private void showGatewayDialog(PaymentGateway gateway) {
        PaymentGatewayDialog2 dialog = new PaymentGatewayDialog2(this, gateway);
        dialog.setDataCallback(new BaseDialog2.DataCallback<PaymentGateway>() {
            @Override
            public void onResult(PaymentGateway gw) {
                // An id of 0 is treated as a gateway not yet stored and is saved as new; any other
                // id updates the existing gateway.
                if (gw.getId() == 0) {
                    presenter.saveGateway(gw);
                } else {
                    presenter.updateGateway(gw);
                }
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {
            private void performDelete(PaymentGateway gw) {
                presenter.deleteGateway(gw);
            }

            @Override
            public void onConfirm() {
                // The message is formatted with the name of the gateway this dialog was opened
                // with, and the delete runs only from the prompt's callback.
                String confirmMsg = String.format(getString(CommonStringRes.confirmDeleteFormat), gateway.getName());
                PromptDialog.showResourceText(
                        MgrPaymentGatewayActivity.this,
                        StringIds.gatewaysTitle,
                        confirmMsg,
                        () -> performDelete(gateway));
            }
        });

        dialog.show();
    }

    @Override
    protected PaymentGatewayPresenter createPresenter() {
        return new PaymentGatewayPresenter(this);
    }

    public void showPaymentGateways(ApiResponse<List<PaymentGateway>> response) {
        gateways = response.getData();
        // The app instance reloads its own gateway data each time this screen receives a list,
        // before the view is rebuilt.
        POSApp.getInstance().loadPaymentGateway();
        updateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.listLayout);
        setTitle(StringIds.gatewaysTitle);
        ViewUtil.setupToolbar(findViewById(ResourceIds.toolbar));
        emptyView = findViewById(ResourceIds.emptyView);

        gatewayList = findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(gatewayList, this);

        presenter.loadGateways();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.gatewayMenu, menu);
        // The add item of the inflated gateway menu is removed before the menu is passed to super.
        menu.removeItem(ResourceIds.addItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.addItem) {
            showGatewayDialog(null);
            return true;
        }
        if (item.getItemId() == ResourceIds.infoItem) {
            showInfoDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds gateway names into rows and turns row clicks into list positions for an
     * OnItemClickListener; it reads the list object it was given in the constructor.
     */
    static class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.GatewayViewHolder> {
        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        private OnItemClickListener listener;
        private final List<PaymentGateway> gateways;

        GatewayAdapter(List<PaymentGateway> gateways) {
            this.gateways = gateways;
        }

        @Override
        public void onBindViewHolder(GatewayViewHolder holder, int position) {
            PaymentGateway gw = gateways.get(position);
            holder.nameView.setText(gw.getName());
            // A new click listener holding this adapter and the holder is set on every bind.
            holder.itemView.setOnClickListener(new PaymentGatewayClickListener(this, holder));
        }

        /**
         * The position is read from the holder at click time rather than captured at bind time, so
         * it follows later moves; a missing listener or NO_POSITION, which the holder reports
         * while its item is removed or not yet laid out, drops the click.
         */
        void dispatchItemClick(GatewayViewHolder holder, android.view.View v) {
            if (listener != null) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
                }
            }
        }

        @Override
        public GatewayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            android.view.View view = inflater.inflate(LayoutIds2.gatewayItemLayout, parent, false);
            return new GatewayViewHolder(view);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return gateways.size();
        }

        public static class GatewayViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            GatewayViewHolder(android.view.View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.nameText);
            }
        }
    }
}
