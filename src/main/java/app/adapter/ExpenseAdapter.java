/*
 * Shows expense categories as the groups of an expandable list. Each group's children are the
 * expense items whose category id equals that category's id. Both lists are held by reference, not
 * copied, so edits to them appear only after the adapter is told that its data changed. The host
 * activity's editor method is captured as a BiConsumer at construction. Tapping a category's
 * action view passes that editor a null item and the category.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.ixvovex.SettingExpenseActivity;
import com.dormevo.ixvovex.SettingExpenseCategoryActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class ExpenseAdapter extends BaseExpandableAdapter {
    /**
     * The host's item editor, opened by a category row's action with no item.
     */
    private final BiConsumer<ExpenseItem, ExpenseCategory> itemEditor;
    private final List<ExpenseCategory> categories;
    private final List<ExpenseItem> items;

    private static class ChildViewHolder {
        TextView nameView;
    }

    private static class GroupViewHolder {
        TextView actionView;
        TextView nameView;
    }

    /**
     * Used by the expense-category settings screen; that screen's editExpenseItem method becomes
     * the item editor.
     */
    public ExpenseAdapter(SettingExpenseCategoryActivity settingExpenseCategoryActivity, List<ExpenseCategory> categories,
            List<ExpenseItem> items) {
        super(settingExpenseCategoryActivity);
        this.categories = categories;
        this.items = items;
        this.itemEditor = settingExpenseCategoryActivity::editExpenseItem;
    }

    /**
     * Used by the expense settings screen; that screen's showItemDialog method becomes the item
     * editor.
     */
    public ExpenseAdapter(SettingExpenseActivity settingExpenseActivity, List<ExpenseCategory> categories,
            List<ExpenseItem> items) {
        super(settingExpenseActivity);
        this.categories = categories;
        this.items = items;
        this.itemEditor = settingExpenseActivity::showItemDialog;
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        // Rebuilds the group's child list on every call by scanning all items, so child positions
        // follow the items' order. Example: with items whose category ids are 3, 5 and 3, and a
        // group whose category id is 3, the children are the first and third items, and child 1 is
        // the third item. An out-of-range child position throws from ArrayList.get.
        ArrayList arrayList = new ArrayList();
        for (ExpenseItem item : this.items) {
            if (this.categories.get(groupPosition).getId() == item.getCategoryId()) {
                arrayList.add(item);
            }
        }
        return arrayList.get(childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are bare positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ExpenseItem item;
        ChildViewHolder childViewHolder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only once for each inflated row.
        if (view == null) {
            childViewHolder = new ChildViewHolder();
            view = this.inflater.inflate(LayoutResIds.expenseItemRow, viewGroup, false);
            childViewHolder.nameView = (TextView) view.findViewById(ResourceIds.itemName);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // getChild rescans the whole item list, so binding each child row costs one pass over all
        // items.
        item = (ExpenseItem) getChild(groupPosition, childPosition);
        childViewHolder.nameView.setText(item.getItemName());
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        // Counts with the same id test that getChild uses, so the two agree on each group's size;
        // a null category list yields zero children.
        ArrayList arrayList = new ArrayList();
        if (this.categories != null) {
            for (ExpenseItem item : this.items) {
                if (this.categories.get(groupPosition).getId() == item.getCategoryId()) {
                    arrayList.add(item);
                }
            }
        }
        return arrayList.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return this.categories.get(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        return this.categories.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        // Positions shift when the category list changes, so these ids identify a row only until
        // the next change.
        return groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final ExpenseCategory category;
        GroupViewHolder groupViewHolder;
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = this.inflater.inflate(LayoutResIds.expenseCategoryRow, viewGroup, false);
            groupViewHolder.nameView = (TextView) view.findViewById(ResourceIds.categoryName);
            groupViewHolder.actionView = (TextView) view.findViewById(ResourceIds.categoryAction);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        category = this.categories.get(groupPosition);
        groupViewHolder.nameView.setText(category.getCategoryName());
        // A fresh listener is set on every bind and replaces the one from the row's previous use,
        // so a recycled row always acts on the category it now shows.
        groupViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View clicked) {
                ExpenseAdapter.this.itemEditor.accept(null, category);
            }
        });
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return false;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list's child-click callbacks fire for all of them.
        return true;
    }
}
