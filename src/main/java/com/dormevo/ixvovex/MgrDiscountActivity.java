/*
 * Lists discounts in a vertical list with an empty-state view and sends add, edit and delete
 * actions to a DiscountController. onCreate builds a NumberFormatter from the company's currency
 * sign, position and decimal places, then asks the controller to load. onDiscountsLoaded stores
 * the list and redraws. The inner DiscountAdapter binds each discount's reason and amount and
 * reports taps by position to editDiscountAt, which opens a DiscountEditDialog given that
 * discount.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Discount;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import common.CommonStringRes;
import dialog.DialogBase;
import app.dialog2.BaseDialog2;
import app.dialog2.DiscountEditDialog;
import app.presenter.DiscountController;
import res.Strings;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;
import ui.ViewUtil;

import dialog.PromptDialog;

import java.util.List;

public class MgrDiscountActivity extends BaseMvpActivity<MgrDiscountActivity, DiscountController> {

    /**
     * Null until onDiscountsLoaded runs; updateView and editDiscountAt both read it without a null
     * check.
     */
    private List<Discount> discounts;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private NumberFormatter formatter;

    @Override
    protected DiscountController createPresenter() {
        return new DiscountController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.LAYOUT_MGR_SIMPLE_LIST);
        setTitle(Strings.RES_TITLE_DISCOUNTS);
        ViewUtil.setupView(findViewById(Ids.ID_ROOT_RELATIVE));

        // The formatter captures the company currency settings once, here, so later changes to
        // those settings are not picked up by this instance.
        Company company = POSApp.getInstance().getCompany();
        formatter = new NumberFormatter(
                company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());

        emptyView = findViewById(Ids.ID_EMPTY_VIEW);
        recyclerView = findViewById(Ids.ID_RECYCLER_VIEW);
        RecyclerLayouts.setupVerticalList(recyclerView, this);

        presenter.loadAllDiscounts();
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(Menus.MENU_ADD, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.ID_ADD) {
            showAddDiscountDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddDiscountDialog() {
        // The dialog is built with no discount, and its result goes to presenter.findDiscounts,
        // whereas edits go to updateDiscount.
        DiscountEditDialog dialog = new DiscountEditDialog(this, null);
        dialog.setTitle(Strings.RES_TITLE_ADD_DISCOUNT);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Discount>() {
            @Override
            public void onResult(Discount item) {
                presenter.findDiscounts(item);
            }
        });
        dialog.show();
    }

    public void onDiscountsLoaded(List<Discount> list) {
        this.discounts = list;
        updateView();
    }

    private void editDiscountAt(int position) {
        Discount discount = discounts.get(position);
        showEditDiscountDialog(discount);
    }

    private void updateView() {
        // The empty branch keeps whatever adapter was attached before and only hides the list.
        if (!discounts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            DiscountAdapter adapter = new DiscountAdapter(discounts);
            // The adapter reports only a position; editDiscountAt resolves it against the
            // activity's list, which is the same object the adapter holds.
            adapter.setOnItemClickListener(this::editDiscountAt);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showEditDiscountDialog(Discount discount) {
        DiscountEditDialog dialog = new DiscountEditDialog(this, discount);
        dialog.setTitle(Strings.RES_TITLE_EDIT_DISCOUNT);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Discount>() {
            @Override
            public void onResult(Discount item) {
                presenter.updateDiscount(item);
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {
            private void performDelete(Discount target) {
                presenter.findDiscountsById(target);
            }

            @Override
            public void onConfirm() {
                // The discount's reason fills the placeholder of the shared delete-item prompt.
                String prompt = String.format(
                        MgrDiscountActivity.this.getString(CommonStringRes.RES_PROMPT_DELETE_ITEM), discount.getReason());
                PromptDialog.showResourceText(
                        MgrDiscountActivity.this,
                        Strings.RES_TITLE_DISCOUNTS,
                        prompt,
                        () -> performDelete(discount));
            }
        });
        dialog.show();
    }

    /**
     * An inner class, so it can use the activity's layout inflater and currency formatter; it
     * cannot be created without an activity instance.
     */
    final class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder> {
        private final List<Discount> discounts;
        private DiscountItemClickListener listener;

        DiscountAdapter(List<Discount> data) {
            this.discounts = data;
        }

        @NonNull
        @Override
        public DiscountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = MgrDiscountActivity.this.getLayoutInflater()
                    .inflate(Layouts.LAYOUT_TEXT_TWO_ITEM, parent, false);
            return new DiscountViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DiscountViewHolder holder, int position) {
            Discount discount = discounts.get(position);

            holder.titleView.setText(discount.getReason());

            // A percentage discount shows the plain number with a trailing percent sign; for
            // example, an amount of 15 becomes the formatted 15 followed by %. Fixed amounts go
            // through the currency formatter, so sign position and decimals follow company
            // settings.
            if (discount.isPercentage()) {
                holder.amountView.setText(
                        NumberUtils.formatNumber(discount.getAmount()) + "%");
            } else {
                holder.amountView.setText(formatter.format(discount.getAmount()));
            }

            // The lambda captures the position passed at bind time, so a tap reports that index
            // rather than a position read when the row is tapped.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
        }

        @Override
        public int getItemCount() {
            return discounts.size();
        }

        private void dispatchItemClick(int position, View view) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(position);
            }
        }

        public void setOnItemClickListener(DiscountItemClickListener listener) {
            this.listener = listener;
        }

        public interface DiscountItemClickListener {
            void onItemClick(int position);
        }

        /**
         * Static wrapper that forwards to the given adapter's instance dispatchItemClick; neither
         * method uses the view argument.
         */
        static void dispatchItemClick(DiscountAdapter adapter, int position, View view) {
            adapter.dispatchItemClick(position, view);
        }

        /**
         * Holds the two text views of the two-line item: the reason in the first and the amount in
         * the second.
         */
        public static class DiscountViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final TextView amountView;

            DiscountViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(Ids.ID_TEXT_ONE);
                amountView = itemView.findViewById(Ids.ID_TEXT_TWO);
            }
        }
    }
}
