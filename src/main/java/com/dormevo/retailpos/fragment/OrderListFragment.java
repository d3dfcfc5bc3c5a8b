/*
 * Shows the activity's order lines in a single-choice list, with the order total below it. The
 * rows list backs the adapter: refresh recalculates the order through the activity, rebuilds rows
 * from its lines in order and notifies the adapter, so row n stands for order line n. The selected
 * line lives in the activity's selectedIndex, which showItem sets and the list highlights.
 */
package com.dormevo.retailpos.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retailpos.TakeOrderActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.FormatUtils;

/**
 * The order pane of the retail order screen: the order's lines with their quantity and amount,
 * and the order total. A tapped line becomes the selected one.
 */
public class OrderListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private TakeOrderActivity activity;
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView totalText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (TakeOrderActivity) getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(activity);
        // Single choice together with the activated row layout lets setItemChecked in showItem
        // highlight one line.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Height 0 with weight 1 gives the list all the space left after the total text below it.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        totalText = new TextView(activity);
        layout.addView(totalText);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By now onCreateView has set the adapter, so refresh does its work here instead of
        // returning early.
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.displayItem(activity.getOrderItems().get(position));
    }

    /**
     * Recalculates the order and shows its lines and total again; nothing to show before the pane
     * has its views.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        List<OrderItem> orderItems = activity.getOrderItems();
        // Totals are recalculated before the order amount is read at the end of this method.
        activity.calculateTotals(orderItems);
        rows.clear();
        for (OrderItem orderItem : orderItems) {
            rows.add(orderItem.getItemName() + "  x" + FormatUtils.formatNumber(orderItem.getQty()) + "  "
                    + ItemFragment.money(activity, orderItem.getPrice() * orderItem.getQty()));
        }
        adapter.notifyDataSetChanged();
        totalText.setText(ItemFragment.money(activity, activity.getOrder().getAmount()));
    }

    /**
     * Selects the order's line of the item.
     */
    public void showItem(OrderItem orderItem) {
        // Set even when the item is not in the order (indexOf gives -1) or the list has no views
        // yet; only the highlight is skipped then.
        activity.selectedIndex = activity.getOrderItems().indexOf(orderItem);
        if (listView != null && activity.selectedIndex >= 0) {
            listView.setItemChecked(activity.selectedIndex, true);
            listView.setSelection(activity.selectedIndex);
        }
    }
}
