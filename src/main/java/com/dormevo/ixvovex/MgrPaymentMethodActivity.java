/*
 * Lists payment methods with an empty-state view and marks the default method as checked. The
 * presenter loads methods during onCreate and hands them to showPaymentMethods, which stores them
 * and rebuilds the list. Row clicks go to a PaymentMethodPositionListener built on this activity,
 * and editMethodAt opens the edit dialog for a given position. The edit dialog updates a method
 * or, after a confirmation prompt, deletes it. The add menu item opens the same dialog class with
 * no method and wires only a save; both dialogs receive the full method list.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.CommonStringRes;
import app.presenter.PaymentMethodPresenter;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.dialog2.BaseDialog2;
import app.dialog2.PaymentMethodDialog2;

import java.util.List;

import dialog.PromptDialog;

import ui.ViewUtil;
import app.resources2.MenuIds;

public class MgrPaymentMethodActivity extends BaseMvpActivity<MgrPaymentMethodActivity, PaymentMethodPresenter> {

    private TextView emptyView;
    private RecyclerView methodList;
    /**
     * Null until showPaymentMethods stores the response data; editMethodAt, updateView and both
     * dialogs read it.
     */
    private List<PaymentMethod> paymentMethods;

    /**
     * Maps an adapter position to the method at that index of the current list; a position outside
     * the list makes List.get throw.
     */
    void editMethodAt(int position) {
        PaymentMethod method = paymentMethods.get(position);
        editMethod(method);
    }

    private void editMethod(PaymentMethod paymentMethod) {
        PaymentMethodDialog2 dialog = new PaymentMethodDialog2(
                this, paymentMethod, paymentMethods);
        dialog.setTitle(StringIds.editMethodTitle);
        dialog.setDataCallback(new BaseDialog2.DataCallback<PaymentMethod>() {
            @Override
            public void onResult(PaymentMethod method) {
                presenter.updatePaymentMethod(method);
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {
            private void performDelete(PaymentMethod method) {
                presenter.deletePaymentMethod(method);
            }

            @Override
            public void onConfirm() {
                // The prompt names the method the dialog was opened with, and deletePaymentMethod
                // runs only when the prompt confirms.
                String confirmMsg = String.format(getString(CommonStringRes.confirmDeleteFormat), paymentMethod.getName());
                PromptDialog.showResourceText(
                        MgrPaymentMethodActivity.this,
                        StringIds.paymentMethodsTitle,
                        confirmMsg,
                        () -> performDelete(paymentMethod));
            }
        });
        dialog.show();
    }

    private void updateView() {
        if (!paymentMethods.isEmpty()) {
            emptyView.setVisibility(android.view.View.GONE);
            methodList.setVisibility(android.view.View.VISIBLE);

            // A fresh adapter and listener are built on every call, so each reload replaces the
            // previous ones.
            MethodAdapter adapter = new MethodAdapter(paymentMethods);
            adapter.setOnItemClickListener(new PaymentMethodPositionListener(this));
            methodList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(android.view.View.VISIBLE);
            methodList.setVisibility(android.view.View.GONE);
        }
    }

    private void addMethod() {
        PaymentMethodDialog2 dialog = new PaymentMethodDialog2(
                this, null, paymentMethods);
        dialog.setTitle(StringIds.addMethodTitle);
        // No confirm listener is set here, so the only action wired for a new method is
        // savePaymentMethod.
        dialog.setDataCallback(new BaseDialog2.DataCallback<PaymentMethod>() {
            @Override
            public void onResult(PaymentMethod paymentMethod) {
                presenter.savePaymentMethod(paymentMethod);
            }
        });
        dialog.show();
    }

    @Override
    protected PaymentMethodPresenter createPresenter() {
        return new PaymentMethodPresenter(this);
    }

    public void showPaymentMethods(ApiResponse<List<PaymentMethod>> response) {
        paymentMethods = response.getData();
        updateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.listLayout);
        setTitle(StringIds.paymentMethodsTitle);
        ViewUtil.setupToolbar(findViewById(ResourceIds.toolbar));
        emptyView = findViewById(ResourceIds.emptyView);

        methodList = findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(methodList, this);

        presenter.loadPaymentMethods();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.methodMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.addItem) {
            addMethod();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static class MethodAdapter extends RecyclerView.Adapter<MethodAdapter.MethodViewHolder> {
        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        private OnItemClickListener listener;
        private final List<PaymentMethod> paymentMethods;

        public MethodAdapter(List<PaymentMethod> paymentMethods) {
            this.paymentMethods = paymentMethods;
        }

        @Override
        public void onBindViewHolder(MethodViewHolder holder, int position) {
            PaymentMethod method = paymentMethods.get(position);
            holder.checkedView.setText(method.getName());
            // isBeDefault drives the checkmark, so only methods flagged as default show checked.
            holder.checkedView.setChecked(method.isBeDefault());
        }

        @Override
        public MethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            android.view.View view = inflater.inflate(LayoutIds2.methodItemLayout, parent, false);
            return new MethodViewHolder(view);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return paymentMethods.size();
        }

        /**
         * An inner, non-static class, so its click handler can read the enclosing adapter's
         * listener field.
         */
        class MethodViewHolder extends RecyclerView.ViewHolder {
            final CheckedTextView checkedView;
            MethodViewHolder(android.view.View itemView) {
                super(itemView);
                checkedView = itemView.findViewById(ResourceIds.checkedText);
                // The click listener is attached once per holder, at creation, rather than on
                // every bind.
                itemView.setOnClickListener(new PaymentMethodClickListener(this));
            }
            void onItemClicked(android.view.View v) {
                // The position is read when the click happens; NO_POSITION or a missing listener
                // drops the click.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getAdapterPosition());
                }
            }
        }
    }
}
