/*
 * Shows modifiers filtered by a row of group buttons, each modifier expanding to its stock-item
 * recipe lines, and opens a dialog to add or edit a line. The host activity's presenter loads
 * modifiers, groups and inventory items and calls back into onModifiersLoaded, onGroupsLoaded and
 * onInventoryItemsLoaded; a save also goes through the presenter and returns through
 * onRecipeSaved, which reuses the reply as a fresh modifier list. allModifiers holds every loaded
 * modifier, modifiers holds those whose group id equals selectedGroupId, and both inner adapters
 * read these fields directly. The recipe and modifierId fields carry the clicked row from a list
 * click into the dialog and then into the save call.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import app.ui.helpers.FormatUtils;
import com.dormevo.pos.bean.Field;
import com.dormevo.ixvovex.InventoryModifierRecipeActivity;
import com.dormevo.ixvovex.R;
import app.dialog2.InventoryRecipeDialog;
import dialog.DialogBase;
import com.dormevo.ixvovex.presenter.ModifierRecipePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryModifierRecipeFragment extends BaseFragment {

    /**
     * Set in onAttach and used for the presenter, the title, view inflation and the display
     * metrics.
     */
    private InventoryModifierRecipeActivity activity;
    /**
     * Kept so onRecipeSaved can dismiss it; stays null until showRecipeDialog has run once.
     */
    private InventoryRecipeDialog dialog;
    private View rootView;
    private ModifierAdapter modifierAdapter;
    /**
     * The same list object is cleared and refilled by filterModifiers, so ModifierAdapter always
     * reads current data through this field.
     */
    private List<Modifier> modifiers;
    private List<Modifier> allModifiers;

    private List<ModifierGroup> modifierGroups;
    private List<InventoryDishRecipe> recipes;
    /**
     * The recipe being added or edited; it is replaced on each add or edit click and is the object
     * given to both the dialog and saveRecipe.
     */
    private InventoryDishRecipe recipe;
    private List<InventoryItem> inventoryItems;

    /**
     * Rebuilt by initGroups; CategoryAdapter and configureGrid read it, so it must be set before
     * either runs.
     */
    private List<Field> categoryFields;
    CategoryAdapter categoryAdapter;

    private int gridWidth = 0;
    private int columnWidth = 0;
    /**
     * Added in raw pixels per column, unlike the cell width, which is scaled by density.
     */
    private final int gridSpacing = 12;

    /**
     * Compared with each modifier's group id in filterModifiers and with each button's id to
     * choose its highlight.
     */
    private long selectedGroupId;
    /**
     * modifierId is set only by a group row's add button; recipeAction is worked out in the
     * dialog's save listener.
     */
    private int modifierId, recipeAction;
    private ModifierRecipePresenter presenter;
    private ExpandableListView dishListView;
    private GridView categoryGrid;
    private TextView emptyView;
    private View categoryScroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity actvt) {
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (InventoryModifierRecipeActivity) actvt;
        super.onAttach(actvt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated fragment view reuses the same widgets and
        // the lookups run once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inventory_dish, container, false);
            dishListView = (ExpandableListView) rootView.findViewById(R.id.lv_dish);
            categoryGrid = (GridView) rootView.findViewById(R.id.gridView);
            categoryScroll = rootView.findViewById(R.id.hsvCategory);
            emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the activity from onAttach, which runs before this callback.
        presenter = (ModifierRecipePresenter) activity.getPresenter();
        recipe = new InventoryDishRecipe();
        activity.setTitle(R.string.inventoryModifierRecipe);
        // Type id 1 is also set on every add and edit path below.
        recipe.setTypeId(1);

        // initialize the list
        initLists();

        // Either callback order works: if modifiers arrive first, selectedGroupId is still 0 and
        // only modifiers of group 0 show until onGroupsLoaded refilters.
        presenter.loadModifiers();
        presenter.loadModifierGroups();
        presenter.loadInventoryItems();
    }

    /**
     * fill modifiers in list.
     */
    public void onModifiersLoaded(Map<String, Object> map) {
        allModifiers.clear();
        // Unchecked cast; the "serviceData" entry must hold a List of Modifier.
        allModifiers.addAll((List<Modifier>) map.get("serviceData"));

        // With nothing loaded, the group row and list are hidden and only the empty message is
        // shown.
        if (allModifiers.size() == 0) {

            categoryScroll.setVisibility(View.GONE);
            dishListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The adapter is created before filterModifiers runs, so filterModifiers can notify it
            // whenever matches exist.
            initModifierList();
            //initialize modifierAdapter also fill values.
            filterModifiers();
            // Expansion runs after filtering so every modifier now in the list starts opened.
            expandAllGroups();
        }
    }

    /**
     * fill groups in list.
     */
    public void onGroupsLoaded(Map<String, Object> map) {
        modifierGroups.clear();
        modifierGroups.addAll((List<ModifierGroup>) map.get("serviceData"));
        initGroups();

        // With no groups, selectedGroupId keeps its previous value and the list is not refiltered
        // here.
        if (categoryFields.size() != 0) {
            selectedGroupId = categoryFields.get(0).getId();
            //fill values to adapter.
            categoryAdapter.notifyDataSetChanged();
            filterModifiers();
        }
    }

    /**
     * fill inventory items in list.
     */
    public void onInventoryItemsLoaded(Map<String, Object> map) {
        inventoryItems.clear();
        inventoryItems.addAll((List<InventoryItem>) map.get("serviceData"));

    }

    public void onRecipeSaved(Map<String, Object> map) {
        // The dialog must have been shown; the reply map is then handled as a new modifier load.
        dialog.dismiss();
        onModifiersLoaded(map);

    }

    /**
     * Initialize group filter button list.
     */
    private void initGroups() {
        // A new list is built on each call; CategoryAdapter reads the field, so it sees the
        // replacement.
        categoryFields = new ArrayList<Field>();
        for (int i = 0; i < modifierGroups.size(); i++) {
            Field f = new Field(modifierGroups.get(i).getId(), modifierGroups.get(i).getName());
            categoryFields.add(f);
        }
        if (categoryFields.size() > 0) {
            selectedGroupId = categoryFields.get(0).getId();
        }
        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        // A tap selects that group, redraws every button so only it stays highlighted, and
        // refilters the list.
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGroupId = categoryFields.get(position).getId();
                categoryAdapter.notifyDataSetChanged();
                filterModifiers();
            }
        });

        // Must follow the loop, since the column count equals the number of fields.
        configureGrid();
    }

    private void initModifierList() {
        // The adapter is created once; later loads only notify it.
        if (modifierAdapter == null) {
            modifierAdapter = new ModifierAdapter();
            dishListView.setAdapter(modifierAdapter);
            dishListView.setGroupIndicator(null);
            dishListView.setChildIndicator(null);
            dishListView.setDividerHeight(1);
        }
        expandAllGroups();
    }

    /**
     * filter modifiers by group and send to adapter.
     */
    private void filterModifiers() {
        // For example, with selectedGroupId 5 and modifiers in groups 5, 3 and 5, the first and
        // third are kept in their original order.
        modifiers.clear();
        for (Modifier item : allModifiers) {
            if (item.getGroupId() == selectedGroupId) {
                modifiers.add(item);
            }
        }
        // The adapter is refreshed whenever it exists, including when no modifier matches.
        if (modifiers.size() > 0) {
            // Non-null here: modifiers can only be non-empty after onModifiersLoaded, which
            // creates the adapter first.
            modifierAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            if (modifierAdapter != null) {
                modifierAdapter.notifyDataSetChanged();
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void expandAllGroups() {
        // Expands one group per filtered modifier, positions 0 to size minus 1.
        for (int i = 0; i < modifiers.size(); i++) {
            dishListView.expandGroup(i);
        }
    }

    /**
     * Opens the stock-item recipe dialog on the current recipe; a new one gets id 0.
     */
    private void showRecipeDialog(boolean isEdit) {
        // An edit keeps the recipe's id; id 0 is what the save listener reads as a new line.
        if (!isEdit) {
            recipe.setId(0);
        }
        String title = getString(R.string.inventoryModifierRecipe);
        // The cast holds because initLists creates an ArrayList and later code only clears and
        // refills it.
        dialog = new InventoryRecipeDialog(activity, recipe, (ArrayList<InventoryItem>) inventoryItems);
        dialog.setTitle(title);
        dialog.setSaveListener(new DialogBase.ItemSaveListener<InventoryDishRecipe>() {
            @Override
            public void onSave(InventoryDishRecipe r) {
                // Action 2 by default, 1 when the id is 0, and 3 when the quantity is 0, checked
                // last so it wins: id 0 with qty 2 gives 1, id 7 with qty 0 gives 3, and id 0 with
                // qty 0 gives 3.
                recipeAction = 2;
                if (r.getId() == 0) {
                    recipeAction = 1;
                }
                if (r.getQty() == 0) {
                    recipeAction = 3;
                }
                // Sends the recipe field, the object that was passed to the dialog's constructor.
                presenter.saveRecipe(recipeAction, modifierId, recipe);
            }

        });

        dialog.show();
    }

    /**
     * It defines behavior of grid width and column width regarding screen size
     * and qty of items.
     */
    private void configureGrid() {
        // One column per group keeps all buttons on a single row inside the horizontal scroll.
        int numColumns = categoryFields.size();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float density = displaymetrics.density;

        // Cells are 160 dp; at density 2 a cell is 320 px, and 4 groups give a grid width of 4 ×
        // (320 + 12) = 1328 px.
        float cellWidth = 160 * density;
        gridWidth = (int) (numColumns * (cellWidth + gridSpacing));
        columnWidth = (int) (cellWidth);

        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        categoryGrid.setLayoutParams(params);
        categoryGrid.setColumnWidth(columnWidth);
        // Without stretching, each column keeps exactly the computed width.
        categoryGrid.setStretchMode(GridView.NO_STRETCH);
        categoryGrid.setNumColumns(numColumns);
    }

    /**
     * Create new list of modifier, group, inventory item.
     */
    private void initLists() {
        modifiers = new ArrayList<>();
        allModifiers = new ArrayList<>();
        modifierGroups = new ArrayList<>();
        inventoryItems = new ArrayList<>();
    }

    /**
     * One button per group field, with the selected group highlighted.
     */
    public class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryFields.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryFields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Field c = categoryFields.get(position);
            CategoryViewHolder holder;
            // A recycled row reuses the view holder stored in its tag, so the lookups run only
            // when a row is inflated.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.category_item_picker, parent, false);
                holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.valOrdersName);
                holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            holder.nameView.setTextColor(Color.BLACK);
            holder.nameView.setText(c.getName());
            // Both branches set a background, so a recycled button never keeps the previous row's
            // highlight.
            if (selectedGroupId == categoryFields.get(position).getId()) {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_select);
            } else {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_white);
            }

            return convertView;
        }

        private class CategoryViewHolder {
            TextView nameView;
            LinearLayout buttonLayout;
        }
    }

    /**
     * Modifiers as groups with their recipes as children.
     */
    class ModifierAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Only the modifiers of the selected group are groups in this list.
            return modifiers.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A modifier may have no recipe list yet, which counts as no children.
            List<InventoryDishRecipe> groupRecipes = modifiers.get(groupPosition).getRecipes();
            return groupRecipes == null ? 0 : groupRecipes.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return modifiers.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Called only for child positions below getChildrenCount, which is 0 for a null list,
            // so the list here is non-null.
            return modifiers.get(groupPosition).getRecipes().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Modifier ids serve as group ids, which hasStableIds reports as stable.
            return modifiers.get(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ModifierGroupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_inventory_dish_group, parent,
                        false);

                holder = new ModifierGroupHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.addButton = (LinearLayout) convertView.findViewById(R.id.btnAdd);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.onClickLayout);
                convertView.setTag(holder);
            } else {

                holder = (ModifierGroupHolder) convertView.getTag();
            }
            // Listeners are set again on every bind, so a recycled row acts on the modifier now at
            // this position.
            final Modifier group = (Modifier) getGroup(groupPosition);
            holder.nameView.setText(group.getName());
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isExpanded is the state at bind time; expanding or collapsing rebinds the
                    // row, which refreshes it.
                    if (isExpanded) {
                        dishListView.collapseGroup(groupPosition);
                    } else {
                        dishListView.expandGroup(groupPosition, true);
                    }

                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // put the recipe and modifier into dialog.
                    modifierId = group.getId();
                    // A fresh recipe is tied to this modifier through its dish id and, with id 0,
                    // is saved as a new line.
                    recipe = new InventoryDishRecipe();
                    recipe.setTypeId(1);
                    recipe.setDishId(modifierId);
                    recipes = group.getRecipes();
                    if (recipes == null) {
                        recipes = new ArrayList<>();
                    }
                    showRecipeDialog(false);
                }
            });
            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_inventory_dish_child, parent,
                        false);
                holder = new ChildHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.quantityView = (TextView) convertView.findViewById(R.id.tvQuantity);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.onClickLayout);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            // The recipe object from the modifier's own list; an edit click makes it the recipe
            // field, so the dialog and the save work on that object.
            final InventoryDishRecipe r = (InventoryDishRecipe) getChild(groupPosition, childPosition);
            final Modifier item = (Modifier) getGroup(groupPosition);

            holder.nameView.setText(r.getItemName());
            // The quantity is formatted to 2 digits and the unit is appended with no separator.
            holder.quantityView.setText(FormatUtils.formatNumberDigits(r.getQty(), 2) + r.getUnit());
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // put the recipe and item into dialog.
                    recipe = r;
                    recipe.setTypeId(1);
                    recipes = item.getRecipes();
                    showRecipeDialog(true);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report as selectable, though taps are handled by each row's click listener.
            return true;
        }

        /**
         * Caches a group row's views in its tag.
         */
        class ModifierGroupHolder {

            TextView nameView;
            LinearLayout addButton;
            LinearLayout clickLayout;
        }

        /**
         * Caches a child row's views in its tag.
         */
        class ChildHolder {

            TextView nameView;
            TextView quantityView;
            LinearLayout clickLayout;
        }
    }
}
