/*
 * Builds the item pane when its view is created: it keeps each enabled item of each enabled
 * category and shows one row per kept item below a line with the order's count and total. Two
 * parallel lists record each row's item and category name, so a tap at position n adds items[n]
 * under categoryNames[n]. The activity owns the order, and this pane only shows what it reports.
 */
package com.dormevo.retailpos.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retailpos.TakeOrderActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.CurrencyUtil;
import app.util.FormatUtils;

/**
 * The item pane of the retail order screen: the enabled items of the enabled categories, with the
 * order's count and total above them. A tapped item goes on the order once more.
 */
public class ItemFragment extends Fragment implements AdapterView.OnItemClickListener {

    private TakeOrderActivity activity;
    /**
     * Index i here, index i in categoryNames and row i of the list describe the same item, since
     * all three are appended together.
     */
    private final List<Item> items = new ArrayList<Item>();
    private final List<String> categoryNames = new ArrayList<String>();
    private TextView totalText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (TakeOrderActivity) getActivity();
        // Cleared first because onCreateView may run again for the same fragment; without this a
        // recreated view would append duplicates and shift positions.
        items.clear();
        categoryNames.clear();
        List<String> rows = new ArrayList<String>();
        for (Category category : activity.getItemHelper().getCategories()) {
            if (category.isEnable()) {
                for (Item item : category.getItemList()) {
                    if (item.isEnable()) {
                        items.add(item);
                        categoryNames.add(category.getName());
                        rows.add(item.getName() + "  " + money(activity, item.getPrice()));
                    }
                }
            }
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        totalText = new TextView(activity);
        layout.addView(totalText);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(this);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Fills the header at creation; totalText is set just above, so the null check in
        // updateOrderItems passes.
        updateOrderItems(activity.getOrderItems());
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderItem orderItem = activity.createOrderItem(items.get(position), categoryNames.get(position));
        // Each tap adds a quantity of one, whatever the item.
        orderItem.setQty(1);
        activity.addItem(orderItem);
        // Both panes are refreshed before displayItem, so the header and order list already
        // include the added line.
        activity.refreshItemFragment();
        activity.refreshOrderList();
        activity.displayItem(orderItem);
    }

    /**
     * Shows the count of the order's lines and its total, as the screen last calculated it.
     */
    public void updateOrderItems(List<OrderItem> orderItems) {
        // totalText is null until onCreateView has run, so a call before that does nothing.
        if (totalText != null) {
            totalText.setText(orderItems.size() + "  " + money(activity, activity.getOrder().getAmount()));
        }
    }

    static String money(TakeOrderActivity activity, double amount) {
        return CurrencyUtil.getCurrencySign(activity.getCurrency())
                + FormatUtils.formatNumberDigits(amount, activity.getDecimalPlace());
    }
}
