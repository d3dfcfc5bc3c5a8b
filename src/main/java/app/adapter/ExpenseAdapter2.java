/*
 * Lists expense records in a RecyclerView, filling each row with item, category, formatted time,
 * amount, staff name and an optional remark. It builds on BaseRecyclerAdapter, whose inherited
 * context, resources, date formatter, time pattern and money format are used here. Every holder
 * that gets bound is remembered in holders, and each bind realigns the multi-line texts of all
 * remembered rows through FlexboxGravityUtil, so rows laid out earlier are realigned as well.
 * setExpenses swaps the list that getItemCount and onBindItem read.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtils;

import com.dormevo.pos.bean.Expense;
import com.dormevo.ixvovex.DimenRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpenseAdapter2 extends BaseRecyclerAdapter<ExpenseAdapter2.ExpenseHolder> {

    /**
     * Each distinct holder seen by onBindItem, in first-bind order. Entries are added but never
     * removed here, so it grows up to the number of holders the RecyclerView creates.
     */
    private final List<ExpenseHolder> holders;
    private List<Expense> expenses;

    public ExpenseAdapter2(Context context, List<Expense> expenses) {
        super(context);
        this.expenses = expenses;
        holders = new ArrayList<>();

    }


    @Override
    protected void onBindItem(ExpenseHolder holder, int position) {
        // The contains check keeps a recycled holder from being listed twice when it is bound
        // again for another position.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        Expense expense = expenses.get(position);

        holder.itemText.setText(expense.getItemName());
        holder.categoryText.setText(expense.getCategoryName());

        holder.timeText.setText(
                FormatUtils.reformatDateTime(
                        expense.getTime(), dateFormatter, timeFormatPattern));

        holder.amountText.setText(moneyFormat.format(expense.getAmount()));
        holder.staffText.setText(expense.getStaffName());

        // A null or empty remark hides the view, so a recycled row does not keep showing the
        // remark of the expense it held before.
        if (TextUtils.isEmpty(expense.getRemark())) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(expense.getRemark());
        }

        // Runs over every remembered holder, not just this one, on each bind.
        refreshFlexLayouts();

    }


    @Override
    protected ExpenseHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapterExpense, parent, false);
        // The minimum height comes from a dimension resource; the float pixel value is truncated
        // to a whole number by the cast.
        view.setMinimumHeight((int) resources.getDimension(DimenRes.minHeight));
        return new ExpenseHolder(view);
    }

    public void refreshFlexLayouts() {
        for (ExpenseHolder holder : holders) {
            if (holder != null) {
                FlexboxGravityUtil.alignMultiLineTexts(holder.container);
            }
        }
    }


    public void setExpenses(List<Expense> expenses) {
        this.expenses = expenses;
    }

    @Override
    public int getItemCount() {
        return expenses.size();
    }

    public static class ExpenseHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout container;
        final TextView timeText;
        final TextView itemText;
        final TextView categoryText;
        final TextView amountText;
        final TextView remarkText;
        final TextView staffText;

        ExpenseHolder(View view) {
            super(view);
            this.container = view.findViewById(ViewIds.flexboxExpense);
            this.timeText = view.findViewById(ViewIds.tvTime);
            this.itemText = view.findViewById(ViewIds.tvExpenseItem);
            this.categoryText = view.findViewById(ViewIds.tvCategory);
            this.amountText = view.findViewById(ViewIds.tvAmount);
            this.remarkText = view.findViewById(ViewIds.tvExpenseRemark);
            this.staffText = view.findViewById(R.id.tvStaffName);
        }
    }
}
