/*
 * Feeds an expandable list of order items grouped under string keys. Each child row shows the
 * item's name and ticks its checkbox when the item's status equals the status given at
 * construction. A group row ticks its checkbox only when every item under that key has that
 * status. Group order comes from the groups list, and children are looked up in the map by the
 * group string, so every group key needs a non-null list in the map.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;
import java.util.Map;

public class GroupedOrderAdapter extends BaseExpandableAdapter {
	private final List<String> groups;
	private final Map<String, List<OrderItem>> children;
	private final int selectedStatus;
	
	public GroupedOrderAdapter(Context c, List<String> groups, Map<String, List<OrderItem>> children, int selectStatus) {
		super(c);
		this.selectedStatus = selectStatus;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		final String key = groups.get(groupPosition);
		return children.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final ChildHolder holder;
		View view;
		// Rows are recycled: a view is inflated and its views cached in a ChildHolder tag only
		// when there is no convertView; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ChildHolder();
			view = inflater.inflate(LayoutRes.grouped_order_child, parent, false);
			holder.label = (TextView) view.findViewById(ViewIds.tv_name);
			holder.checkBox = (CheckBox) view.findViewById(ViewIds.cb_child);
			view.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
			view = convertView;
		}

		final OrderItem item = (OrderItem) getChild(groupPosition, childPosition);
		holder.label.setText(item.getItemName());
		// The checkbox is set on both branches because a recycled row may still show the previous
		// item's state.
		if (item.getStatus() == selectedStatus) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		return view;
	}

	private List<OrderItem> getChildrenOf(int groupPosition) {
		final String key = groups.get(groupPosition);
		return children.get(key);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		final String key = groups.get(groupPosition);
		return children.get(key).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupHolder holder;
		View view;
		if (convertView == null) {
			holder = new GroupHolder();
			view = inflater.inflate(LayoutRes.grouped_order_group, parent, false);
			holder.label = (TextView) view.findViewById(ViewIds.tv_name);
			holder.checkBox = (CheckBox) view.findViewById(ViewIds.cb_group);
			view.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
			view = convertView;
		}
		String category = (String) getGroup(groupPosition);
		holder.label.setText(category);

		// Starts true, so a group with no items shows as checked; the loop stops at the first item
		// with another status. Example: statuses 2, 2, 1 against a selected status of 2 leave the
		// box unchecked.
		boolean allFinish = true;
		List<OrderItem> list = getChildrenOf(groupPosition);
		for (OrderItem orderItem : list) {
			if (orderItem.getStatus() != selectedStatus) {
				allFinish = false;
				break;
			}
		}
		holder.checkBox.setChecked(allFinish);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Cached child-row views, stored as the row view's tag.
	 */
	private static class ChildHolder {
		TextView label;
		CheckBox checkBox;
	}
	
	private static class GroupHolder {
		TextView label;
		CheckBox checkBox;
	}
}
