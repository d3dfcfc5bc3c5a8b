/*
 * Shows one kind of member record for MemberAnalyzeActivity as plain text rows, within the date
 * range kept by DateRangeFragment. Each time the fragment resumes, it asks the activity's
 * presenter to load the records for the type in its arguments and the current range. The result
 * comes back through displayData, which turns each record into a line via describe and shows or
 * hides the empty view. The adapter and empty view from onCreateView must exist before displayData
 * is called.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.ixvovex.MemberAnalyzeActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * The member statistic of MemberAnalyzeActivity ("bundleCustomerAnalyzeType": 1 transactions,
 * 3 reward points, 4 gifts) over the business-day range, one row per record.
 */
public class MemberLogFragment extends DateRangeFragment {

    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_log, container, false);
        ListView listView = v.findViewById(R.id.listView);
        emptyView = v.findViewById(R.id.emptyView);
        // Backed by its own ArrayList so that clear and add in displayData can change it.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing key reads as 0 from Bundle.getInt, while requireArguments throws if the
        // fragment has no arguments at all.
        int analyzeType = requireArguments().getInt("bundleCustomerAnalyzeType");
        ((MemberAnalyzeActivity) requireActivity()).getPresenter().loadAnalyze(analyzeType, fromDateTime, toDateTime);
    }

    public void displayData(List<Object> stats) {
        // The old rows are dropped first, so each load replaces the list instead of adding to it.
        adapter.clear();
        for (Object stat : stats) {
            adapter.add(describe(stat));
        }
        emptyView.setVisibility(stats.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the line format by the record's runtime class: an order shows end time, customer,
     * invoice number and formatted amount; a reward log shows operation and points; a gift log
     * shows gift name and quantity as "name x qty". The fields are joined by two spaces.
     */
    private String describe(Object stat) {
        if (stat instanceof Order) {
            Order order = (Order) stat;
            return order.getEndTime() + "  " + order.getCustomerName() + "  " + order.getInvoiceNum() + "  "
                    + currencyFormat.format(order.getAmount());
        } else if (stat instanceof MemberRewardLog) {
            MemberRewardLog log = (MemberRewardLog) stat;
            return log.getOperationTime() + "  " + log.getCustomerName() + "  " + log.getOperation() + "  "
                    + log.getRewardPoint();
        } else if (stat instanceof MemberGiftLog) {
            MemberGiftLog log = (MemberGiftLog) stat;
            return log.getOperationTime() + "  " + log.getCustomerName() + "  " + log.getGiftName() + " x "
                    + log.getGiftQty();
        }
        // Any other object falls back to its toString, and null becomes "null".
        return String.valueOf(stat);
    }
}
