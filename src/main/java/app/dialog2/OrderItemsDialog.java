/*
 * Shows order items in an expandable list, one group per name with its items as children, every
 * group expanded and kept open. The constructor stores the two lists, installs the inner adapter,
 * which reads them by index, and then expands each group. Each group header takes its total
 * quantity and unit from the last child of that group.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import dialog.BaseDialog;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;

import java.util.List;

/**
 * Dialog to show order items grouped under group names using an ExpandableListView.
 *
 * <p>Presents groups (group names) and child items (items belonging to the group).
 * The dialog prevents collapsing groups by consuming group clicks and initially expands
 * all groups for quick visibility.</p>
 */
public class OrderItemsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Parallel to groupNames: entry i holds the children of group i, and each entry needs at least
     * one item because the group header reads the last child.
     */
    private final List<List<CheckOrderItem>> childItems;
    private final List<String> groupNames;

    public OrderItemsDialog(Context context, List<String> groupName, List<List<CheckOrderItem>> childItems) {
        super(context, LayoutResIds.dialogOrderItems);
        setTitle(StringIds.titleOrderItems);
        Button closeButton = findViewById(ResourceIds.btnClose);
        closeButton.setOnClickListener(this);
        this.groupNames = groupName;
        this.childItems = childItems;
        ExpandableListView orderItemListView = findViewById(ResourceIds.lvOrderItems);
        // Returning true consumes every group click, so a group can never be collapsed.
        orderItemListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        orderItemListView.setAdapter(new OrderItemsAdapter());
        orderItemListView.setGroupIndicator(null);
        // Read once after setAdapter, while all groups are still collapsed, so the count equals
        // the number of groups; with three groups it is 3 and groups 0 to 2 are expanded.
        int len = orderItemListView.getCount();
        for (int i = 0; i < len; i++) {
            orderItemListView.expandGroup(i);
        }
    }

    /**
     * Internal adapter providing group and child views for the ExpandableListView.
     */
    private class OrderItemsAdapter extends BaseExpandableListAdapter {

        @Override
        public CheckOrderItem getChild(int groupPosition, int childPosition) {
            // Both lists are indexed directly, so a position outside them throws
            // IndexOutOfBoundsException.
            return childItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions and not stable, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition,
                                 int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView textView;
            // A new view is inflated with its TextView cached in the tag; recycled views reuse the
            // cached TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        LayoutResIds.itemOrderChild, parent, false);
                textView = convertView.findViewById(android.R.id.text1);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            CheckOrderItem orderItem = getChild(groupPosition, childPosition);
            // The title is the item name, two spaces, an x, then the quantity formatted with two
            // digits.
            String title = orderItem.getItemName() + "  x" + FormatUtils.formatNumberDigits(orderItem.getQty(), 2);
            textView.setText(title);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Shows group title with the total quantity and unit when applicable.
         */
        @Override
        public View getGroupView(int groupPosition,
                                 boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        LayoutResIds.itemOrderGroup, parent, false);
                textView = convertView.findViewById(android.R.id.text1);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            // Only the last child is read for the total and unit; a group with no children gives
            // index −1 and throws.
            CheckOrderItem orderItem = getChild(groupPosition, getChildrenCount(groupPosition) - 1);
            String qty;
            // A null or empty unit leaves just the total in parentheses; a unit such as kg follows
            // the total inside the parentheses.
            if (TextUtils.isEmpty(orderItem.getUnit())) {
                qty = " (" + FormatUtils.formatNumberDigits(orderItem.getTotalQty(), 2) + ")";
            } else {
                qty = " (" + FormatUtils.formatNumberDigits(orderItem.getTotalQty(), 2) + " " + orderItem.getUnit() + ")";
            }
            textView.setText(groupNames.get(groupPosition) + qty);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so every call dismisses.
        this.dismiss();
    }
}
