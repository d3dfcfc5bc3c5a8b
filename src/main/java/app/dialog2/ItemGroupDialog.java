/*
 * Shows order items grouped by category in an expandable list with every group open, and lets the
 * user toggle items between status 2 and status 0. Tapping an item toggles it; tapping a group
 * header sets the whole group to 2, or clears it to 0 when all its items are already 2. The
 * statuses are changed on the item objects themselves, and OK hands the same list back to the
 * listener.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import app.adapter.GroupedOrderAdapter;
import app.res.ids.StringResIds;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.LayoutResIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemGroupDialog extends OkCancelDialog<List<OrderItem>> {

	private final List<OrderItem> items;
	private final ExpandableListView listView;
	private GroupedOrderAdapter adapter;
	private List<String> categoryNames;
	private Map<String, List<OrderItem>> itemsByCategory;

	public ItemGroupDialog(Context context, List<OrderItem> items) {
		super(context, LayoutResIds.dialogItemGroup);
		setTitle(StringResIds.selectItems);
		this.items = items;
		listView = findViewById(com.dormevo.ixvovex.ResourceIds.expandableListView);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				String categoryName = categoryNames.get(groupPosition);
				List<OrderItem> list = itemsByCategory.get(categoryName);
				// select the whole group unless all of its items are already selected
				boolean allChecked = true;
				for (OrderItem item : list) {
					if (item.getStatus() != 2) {
						allChecked = false;
						break;
					}
				}
				// Example: a group with statuses 2, 0, 2 becomes all 2, and a second tap turns all
				// three to 0.
				if (!allChecked) {
					for (OrderItem item : list) {
						item.setStatus(2);
					}
				} else {
					for (OrderItem item : list) {
						item.setStatus(0);
					}
				}
				adapter.notifyDataSetChanged();
				// Returning true consumes the click, so the group does not collapse or expand when
				// its header is tapped.
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
				String categoryName = categoryNames.get(groupPosition);
				List<OrderItem> list = itemsByCategory.get(categoryName);
				OrderItem orderItem = list.get(childPosition);

				if (orderItem.getStatus() != 2) {
					orderItem.setStatus(2);
				} else {
					orderItem.setStatus(0);
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		populateList();
	}

	private void populateList() {
		categoryNames = new ArrayList<>();
		itemsByCategory = new HashMap<>();
		// Items are bucketed by category name, and categoryNames records each name at its first
		// appearance. This fixes the group order, and the click listeners rely on it to map group
		// positions back to names.
		for (OrderItem dataItem : items) {
			List<OrderItem> children;
			String categoryName = dataItem.getCategoryName();
			if (itemsByCategory.get(categoryName) == null) {
				children = new ArrayList<>();
				categoryNames.add(categoryName);
			} else {
				children = itemsByCategory.get(categoryName);
			}
			children.add(dataItem);
			itemsByCategory.put(categoryName, children);
		}
		adapter = new GroupedOrderAdapter(context, categoryNames, itemsByCategory, 2);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		// The count is read before any group is expanded, so it equals the number of groups.
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			if (listener != null) {
				listener.onResult(items);
				dismiss();
			}
		}
		super.onClick(v);
	}

}
