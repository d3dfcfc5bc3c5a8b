/*
 * Lets the user tick order items, grouped under their category names, and returns the ticked ones.
 * loadItems builds the category order and the per-category lists that both the GroupedOrderAdapter
 * and the click listeners index into. Selection is stored in each item's own status, 6 for ticked
 * and 0 for unticked. Pressing OK gathers the status 6 items from the original list, in their
 * original order, and passes them to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import app.adapter.GroupedOrderAdapter;
import resources.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemSelectDialog extends OkCancelDialog {
    private final List<OrderItem> orderItems;
    private final ExpandableListView listView;
    private GroupedOrderAdapter adapter;
    private List<String> categories;
    private Map<String, List<OrderItem>> categoryItems;

    public ItemSelectDialog(Context context, List<OrderItem> list) {
        super(context, LayoutResIds.dialogItemSelect);
        setTitle(ResourceIds.itemSelectTitle);
        this.orderItems = list;
        this.listView = (ExpandableListView) findViewById(ViewIds.expandableList);
        // The listeners read categories, categoryItems and adapter only when clicked, so
        // registering them before loadItems creates those is fine.
        setupListeners();
        loadItems();
    }

    private void loadItems() {
        this.categories = new ArrayList();
        this.categoryItems = new HashMap();
        // Categories keep first-seen order. Example: [A:Drinks, B:Food, C:Drinks] gives categories
        // [Drinks, Food], with Drinks mapping to [A, C].
        for (OrderItem item : this.orderItems) {
            String category = item.getCategoryName();
            List<OrderItem> groupItems = this.categoryItems.get(category);
            if (groupItems == null) {
                groupItems = new ArrayList();
                this.categories.add(category);
            }
            groupItems.add(item);
            this.categoryItems.put(category, groupItems);
        }
        // Status 6 marks an item as selected
        this.adapter = new GroupedOrderAdapter(this.context, this.categories, this.categoryItems,
                6);
        this.listView.setAdapter(this.adapter);
        this.listView.setGroupIndicator(null);
        // Expands each index up to the list's row count so every category starts open.
        int count = this.listView.getCount();
        for (int i = 0; i < count; i++) {
            this.listView.expandGroup(i);
        }
    }

    private void setupListeners() {
        this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // If any item in the category is unticked, the whole category is ticked. Only when
                // all are already ticked is the whole category set to 0.
                List<OrderItem> groupItems = categoryItems
                        .get(categories.get(groupPosition));
                Iterator it = groupItems.iterator();
                while (it.hasNext()) {
                    if (((OrderItem) it.next()).getStatus() != 6) {
                        for (OrderItem orderItem : groupItems) {
                            orderItem.setStatus(6);
                        }
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                }
                for (OrderItem orderItem : groupItems) {
                    orderItem.setStatus(0);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                OrderItem item = (OrderItem) ((List) categoryItems.get(categories.get(groupPosition))).get(childPosition);
                // Toggles one item. Unticking sets status 0, replacing whatever status the item
                // had before it was ticked.
                if (item.getStatus() != 6) {
                    item.setStatus(6);
                } else {
                    item.setStatus(0);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    public void onClick(View v) {
        // Results go out only for the OK button and only when a listener is set. super.onClick
        // still runs after dismiss.
        if (v == this.okButton && this.listener != null) {
            List<OrderItem> checkItems = new ArrayList();
            for (OrderItem i : this.orderItems) {
                if (i.getStatus() == 6) {
                    checkItems.add(i);
                }
            }
            this.listener.onResult(checkItems);
            dismiss();
        }
        super.onClick(v);
    }
}
