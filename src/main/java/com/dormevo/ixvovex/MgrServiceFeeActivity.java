/*
 * Lists service fees in a RecyclerView, swapping to an empty view when the list has no entries.
 * showServiceFees stores the presenter's list and refreshList builds a new adapter over it each
 * time. The add menu opens a dialog with a null fee that calls presenter.save, while
 * editServiceFeeAt opens a dialog for an existing fee that calls update or, after a second prompt,
 * delete. Amounts show as a percentage or as currency, using company settings read once in
 * onCreate.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.presenter.ServiceFeePresenter;
import resources.ResourceIds;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import dialog.PromptDialog;

import java.util.List;

import ui.ViewUtil;

import common.CommonStringRes;

import app.dialog2.BaseDialog2;
import app.dialog2.ServiceFeeDialog;
import app.resources2.MenuIds;

public class MgrServiceFeeActivity extends BaseMvpActivity<MgrServiceFeeActivity, ServiceFeePresenter> {

        /**
         * Null until the first showServiceFees call, and each adapter is handed this same list
         * reference.
         */
        private List<ServiceFee> serviceFees;
        private TextView emptyView;
        private RecyclerView recyclerView;
        /**
         * Built once in onCreate and shared by every adapter refreshList creates.
         */
        private NumberFormatter priceFormatter;

        /**
         * The position indexes the current serviceFees list, so it must be below its size or
         * List.get throws IndexOutOfBoundsException.
         */
        void editServiceFeeAt(int position) {
                ServiceFee fee = serviceFees.get(position);
                showServiceFeeDialog(fee);
        }
        private void showServiceFeeDialog(ServiceFee serviceFee) {
                ServiceFeeDialog dialog = new ServiceFeeDialog(this, serviceFee);
                dialog.setTitle(ResourceIds.titleServiceFee);
                dialog.setDataCallback(new BaseDialog2.DataCallback<ServiceFee>() {
                        @Override
                        public void onResult(ServiceFee item) {
                                // An edited fee goes to update; only the add dialog sends fees to
                                // save.
                                presenter.update(item);
                        }
                });
                dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {

                        private void deleteFee(ServiceFee fee) {
                                presenter.delete(fee);
                        }

                        @Override
                        public void onConfirm() {
                                // The fee name is put into the confirm text, and deletion runs
                                // only from the prompt's callback, so one confirm alone never
                                // deletes.
                                String message = String.format(getString(CommonStringRes.msgConfirmDelete), serviceFee.getName());

                                PromptDialog.showResourceText(MgrServiceFeeActivity.this, ResourceIds.titleServiceFee, message, () -> {
                                        deleteFee(serviceFee);
                                });
                        }
                });
                dialog.show();
        }

        private void refreshList() {
                // A new adapter and listener are set on every refresh, so there is no incremental
                // update of the old adapter.
                if (!serviceFees.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ServiceFeeAdapter adapter = new ServiceFeeAdapter(serviceFees, priceFormatter);
                        adapter.setListener(new MgrServiceFeeCallback(this));
                        recyclerView.setAdapter(adapter);
                } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                }
        }

        private void showAddDialog() {
                // A null fee means a new entry. This dialog gets only a save listener, so it
                // offers no delete, and saving goes to save rather than update.
                ServiceFeeDialog dialog = new ServiceFeeDialog(this, null);
                dialog.setTitle(ResourceIds.titleServiceFee);
                dialog.setDataCallback(new BaseDialog2.DataCallback<ServiceFee>() {
                        @Override
                        public void onResult(ServiceFee item) {
                                presenter.save(item);
                        }
                });
                dialog.show();
        }

        @Override
        protected ServiceFeePresenter createPresenter() {
                return new ServiceFeePresenter(this);
        }
        public void showServiceFees(ApiResponse<List<ServiceFee>> response) {
                this.serviceFees = response.getData();
                refreshList();
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(LayoutIds.activityServiceFee);
                setTitle(ResourceIds.titleServiceFee);
                ViewUtil.setupLayout(findViewById(ViewIds.layoutRoot));
                Company company = POSApp.getInstance().getCompany();
                // Currency sign, its position and decimal places come from the company, so every
                // non-percentage amount follows them.
                priceFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
                emptyView = findViewById(ViewIds.emptyView);
                recyclerView = findViewById(ViewIds.recyclerView);
                // The views are looked up and the list set up before loading starts, so
                // refreshList has both views to switch between.
                RecyclerLayouts.setupVerticalList(recyclerView, this);
                presenter.loadAll();
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(MenuIds.add, menu);
                return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // Only the add item is handled here; any other item falls through to the
                // superclass.
                if (item.getItemId() == ViewIds.menuAdd) {
                        showAddDialog();
                        return true;
                }
                return super.onOptionsItemSelected(item);
        }

        /**
         * Shows the list it was given, using the formatter for amounts; with no listener set,
         * clicks on rows do nothing.
         */
        static class ServiceFeeAdapter extends RecyclerView.Adapter<ServiceFeeAdapter.ServiceFeeViewHolder> {

                private final List<ServiceFee> serviceFees;
                private OnItemClickListener listener;
                private final NumberFormatter priceFormatter;

                public ServiceFeeAdapter(List<ServiceFee> serviceFees, NumberFormatter priceFormatter) {
                        this.serviceFees = serviceFees;
                        this.priceFormatter = priceFormatter;
                }

                class ServiceFeeViewHolder extends RecyclerView.ViewHolder {
                        final TextView nameView;
                        final TextView amountView;

                        ServiceFeeViewHolder(View itemView) {
                                super(itemView);
                                nameView = itemView.findViewById(ViewIds.tvName);
                                amountView = itemView.findViewById(ViewIds.tvAmount);
                                // Each holder gets its own click listener bound to that holder, so
                                // the click can report this holder's position.
                                itemView.setOnClickListener(new MgrServiceFeeClickListener(this));
                        }

                        void onItemClicked(View v) {
                                // The click is ignored when no listener is set or getBindingAdapterPosition() returns
                                // RecyclerView.NO_POSITION.
                                if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                                        listener.onItemClick(getBindingAdapterPosition());
                                }
                        }
                }

                @Override
                public ServiceFeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(parent.getContext())
                                .inflate(LayoutIds.itemServiceFee, parent, false);
                        return new ServiceFeeViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(ServiceFeeViewHolder holder, int position) {
                        ServiceFee fee = serviceFees.get(position);
                        holder.nameView.setText(fee.getName());
                        // For example, a fee of 5 marked as a percentage shows formatNumber(5)
                        // followed by "%", while a fixed fee of 5 goes through priceFormatter with
                        // the company's currency sign.
                        if (fee.isPercentage()) {
                                holder.amountView.setText(NumberUtils.formatNumber(fee.getAmount()) + "%");
                        } else {
                                holder.amountView.setText(priceFormatter.format(fee.getAmount()));
                        }
                }

                @Override
                public int getItemCount() {
                        // Counts the same list reference the activity holds, so the size follows
                        // that list.
                        return serviceFees.size();
                }

                public void setListener(OnItemClickListener listener) {
                        this.listener = listener;
                }

                public interface OnItemClickListener {
                        void onItemClick(int position);
                }
        }
}
