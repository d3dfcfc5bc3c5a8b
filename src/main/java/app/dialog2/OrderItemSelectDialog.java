/*
 * Lets the user pick order items shown by category in an expandable list, with every group
 * expanded. The selection lives in each OrderItem's status: tapping a child toggles it between 7
 * and 2, and tapping a group header sets the whole group at once. On OK, the items with status 7
 * are collected in their original order and passed to the listener. Statuses are changed on the
 * caller's objects as soon as they are tapped, so they persist even if the dialog is cancelled.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import app.adapter.GroupedOrderAdapter;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemSelectDialog extends OkCancelDialog<List<OrderItem>> {

    /**
     * Kept as given so the OK result follows the original item order rather than the grouped
     * order.
     */
    private final List<OrderItem> items;
    private GroupedOrderAdapter adapter;
    private List<String> categoryNames;
    private Map<String, List<OrderItem>> itemsByCategory;
    private ExpandableListView listView;

    public OrderItemSelectDialog(Context context, List<OrderItem> items) {
        super(context, LayoutResIds.dialogSelectOrderItem);
        setTitle(StringIds.selectItems);
        this.items = items;
        // `bindViews` must run before `buildList`, because `buildList` attaches the adapter to the
        // `listView` that `bindViews` looks up.
        bindViews();
        buildList();
    }

    private void bindViews() {
        listView = findViewById(ResourceIds.listOrderItem);
        setListeners();
    }

    private void buildList() {
        categoryNames = new ArrayList<String>();
        itemsByCategory = new HashMap<String, List<OrderItem>>();
        List<OrderItem> list;
        // Categories are recorded the first time they are seen, so groups appear in the order of
        // their first item. For example, items in categories A, B, A give groups [A, B], with A
        // holding two items.
        for (OrderItem orderItem : items) {
            String key = orderItem.getCategoryName();
            list = itemsByCategory.get(key);
            if (list == null) {
                list = new ArrayList<OrderItem>();
                categoryNames.add(key);
            }
            list.add(orderItem);
            itemsByCategory.put(key, list);
        }
        // The 7 handed to the adapter is the same status value that `onClick` collects into the
        // result.
        adapter = new GroupedOrderAdapter(context, categoryNames, itemsByCategory, 7);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        // Right after `setAdapter` every group is collapsed, so the row count equals the number of
        // groups. The count is cached before expanding, so later expansions do not change the loop
        // bound.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    private void setListeners() {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                String category = categoryNames.get(groupPosition);
                List<OrderItem> itemList = itemsByCategory.get(category);

                // If any item in the group is not 7, the tap sets all of them to 7; only a group
                // that is entirely 7 is reset to 2. For example, [7, 2] becomes [7, 7], and [7, 7]
                // becomes [2, 2].
                boolean hasOrder = false;

                for (OrderItem child : itemList) {
                    if (child.getStatus() != 7) {
                        hasOrder = true;
                        break;
                    }
                }

                if (hasOrder) {
                    for (OrderItem orderItem : itemList) {
                        orderItem.setStatus(7);
                    }
                } else {
                    for (OrderItem orderItem : itemList) {
                        orderItem.setStatus(2);
                    }
                }

                adapter.notifyDataSetChanged();
                // Returning true consumes the tap, so the group does not collapse.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String category = categoryNames.get(groupPosition);
                OrderItem orderItem = itemsByCategory.get(category).get(childPosition);
                // Any status other than 7 becomes 7, so an item that started with some other
                // status only reaches 2 on a second tap.
                if (orderItem.getStatus() != 7) {
                    orderItem.setStatus(7);
                } else {
                    orderItem.setStatus(2);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Without a listener, OK neither builds a result nor dismisses the dialog.
            if (listener != null) {
                List<OrderItem> list = new ArrayList<OrderItem>();
                for (OrderItem o : items) {
                    if (o.getStatus() == 7) {
                        list.add(o);
                    }
                }
                listener.onResult(list);
                dismiss();
            }
        }
        super.onClick(v);
    }

}
