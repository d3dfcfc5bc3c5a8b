/*
 * Shows dishes grouped by a horizontal strip of categories. Each dish expands to its recipe lines,
 * and a recipe dialog opens to edit, add or delete a line. The host activity supplies the
 * presenter, and onActivityCreated asks it for categories, dishes and inventory items; the three
 * public on...Loaded methods take those results and fill the lists created in onCreate. Picking a
 * category sets categoryId, and refreshItems then refilters allItems into filteredItems, which
 * RecipeListAdapter reads directly on every call. Dialog results go to presenter.saveRecipe, and
 * deletion is routed through RecipeDeleteAction.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.BaseDialog2;
import app.dialog2.InventoryRecipeDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.RecipeItemTask;
import app.ui.helpers.DebouncedClickListener;
import app.ui.helpers.FormatUtils;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import resources.DrawableIds;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeItemHost;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class InventoryDishRecipeFragment extends BaseFragment2 {
    private BaseActivity activity;
    private RecipeItemHost host;

    private RecipeItemTask presenter;
    /**
     * Raw categories as loaded; setupFieldList mirrors them into fields, which is what the
     * category strip actually binds.
     */
    private List<Category> categories;
    private List<Field> fields;
    private RecyclerView fieldRecyclerView;

    /**
     * Every loaded dish; filteredItems is the subset whose category id equals categoryId and is
     * rebuilt in place by refreshItems.
     */
    private List<Item> allItems;
    private List<Item> filteredItems;
    private ExpandableListView groupListView;

    private CategoryAdapter fieldAdapter;
    /**
     * Position of the highlighted category in fields; it starts at 0, matching the first category
     * that onCategoriesLoaded picks.
     */
    private int selectedIndex;
    /**
     * Category id used to filter dishes; until categories arrive it is 0, so dishes loaded earlier
     * are filtered against 0.
     */
    private long categoryId;
    private TextView emptyView;
    private List<InventoryDishRecipe> recipes;
    /**
     * Inventory items handed to the recipe dialog as its choices.
     */
    private List<InventoryItem> inventoryItems;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a RecipeItemHost, because the cast fails at attach otherwise.
        // Its presenter and layout inflater are used throughout.
        this.activity = (BaseActivity) activity;
        host = (RecipeItemHost) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lists are created once and afterwards only cleared and refilled, so adapters
        // holding them see current contents, and the ArrayList cast in showRecipeDialog holds for
        // inventoryItems.
        inventoryItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        allItems = new ArrayList<>();
        categories = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragment_dish_recipe, container, false);
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ResourceIds.bottom_layout));
        groupListView = view.findViewById(ResourceIds.expandable_list);
        fieldRecyclerView = view.findViewById(ResourceIds.category_recycler);
        RecyclerLayouts.setupHorizontalListWithDividers(fieldRecyclerView, activity);
        emptyView = view.findViewById(ResourceIds.empty_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onAttach because the results update
        // fieldRecyclerView, groupListView and emptyView, which exist only after onCreateView.
        presenter = host.getPresenter();
        presenter.loadCategories();
        presenter.loadItems();
        presenter.loadInventoryItems();
    }

    /**
     * Each group is an Item from filteredItems, and its children are that item's getRecipes()
     * list. A null list counts as no children.
     */
    private class RecipeListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Assumes a non-null recipe list; getChildrenCount returns 0 for a null list, so no
            // child is requested for such a dish.
            return filteredItems.get(groupPosition).getRecipes().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions; groups use the same scheme in getGroupId.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutResIds.item_recipe_child,
                        parent, false);
                holder = new ChildViewHolder();
                holder.nameText = convertView.findViewById(ResourceIds.item_name);
                holder.qtyText = convertView.findViewById(ResourceIds.qty_text);
                holder.container = convertView.findViewById(ResourceIds.row_layout);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final InventoryDishRecipe recipe = (InventoryDishRecipe) getChild(groupPosition, childPosition);
            final Item item = (Item) getGroup(groupPosition);

            holder.nameText.setText(recipe.getItemName());
            // Quantity is formatted to two digits and the unit is appended directly, with no
            // separator.
            holder.qtyText.setText(FormatUtils.formatNumberDigits(recipe.getQty(), 2) + recipe.getUnit());

            // Views are recycled, so the listener is set again on every bind to point at this
            // row's recipe; the dialog receives the existing recipe object for editing.
            holder.container.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    recipes = item.getRecipes();
                    showRecipeDialog(recipe);
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A dish whose recipe list is null has no recipe lines yet, so it has no children.
            List<InventoryDishRecipe> groupRecipes = filteredItems.get(groupPosition).getRecipes();
            return groupRecipes == null ? 0 : groupRecipes.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return filteredItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return filteredItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutResIds.item_recipe_group,
                        parent, false);
                holder = new GroupViewHolder();
                holder.nameText = convertView.findViewById(ResourceIds.item_name);
                holder.qtyText = convertView.findViewById(ResourceIds.add_text);
                holder.container = convertView.findViewById(ResourceIds.row_layout);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final Item groupItem = (Item) getGroup(groupPosition);

            holder.nameText.setText(groupItem.getName());


            holder.container.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    // isExpanded is the value captured when this group row was bound, so the click
                    // toggles relative to that state.
                    if (isExpanded) {
                        groupListView.collapseGroup(groupPosition);
                    } else {
                        groupListView.expandGroup(groupPosition, true);
                    }
                }
            });
            holder.qtyText.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    // A blank line for this dish: type 0 and the dish's id, with the rest filled
                    // in by the dialog.
                    InventoryDishRecipe ir = new InventoryDishRecipe();
                    ir.setTypeId(0);
                    ir.setDishId(groupItem.getId());
                    recipes = groupItem.getRecipes();
                    // A dish with no recipes yet gets an empty list here so the stored list is
                    // never null.
                    if (recipes == null) {
                        recipes = new ArrayList<InventoryDishRecipe>();
                    }
                    showRecipeDialog(ir);
                }
            });


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupViewHolder {
            TextView nameText;
            TextView qtyText;
            LinearLayout container;
        }

        class ChildViewHolder {
            TextView qtyText;
            TextView nameText;
            LinearLayout container;
        }
    }

    private void selectCategory(int position) {
        // Clicking the already selected category does nothing, so the list is not rebuilt
        // needlessly.
        if (selectedIndex == position) {
            return;
        }
        // Both the old and new rows are rebound so their backgrounds swap. Rebinding happens on a
        // later layout pass, after selectedIndex is updated below. Example: with 0 selected,
        // clicking 2 rebinds rows 0 and 2, row 0 gets the normal background and row 2 the selected
        // one, and categoryId becomes fields.get(2).getId().
        fieldAdapter.notifyItemChanged(selectedIndex);
        fieldAdapter.notifyItemChanged(position);
        categoryId = fields.get(position).getId();
        selectedIndex = position;
        refreshItems();
    }

    private void setupFieldList() {
        fields = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            // Each category becomes a Field carrying its id narrowed to int and its name, at the
            // same position.
            Field field = new Field((int) categories.get(i).getId(), categories.get(i).getName());
            fields.add(field);
        }
        // one column per category; the span count must be at least 1
        GridLayoutManager fieldLayoutManager = new GridLayoutManager(activity, Math.max(1, fields.size()));
        fieldRecyclerView.setLayoutManager(fieldLayoutManager);
        // A fresh adapter is built on every category load, reading the new fields list.
        fieldAdapter = new CategoryAdapter();
        fieldRecyclerView.setAdapter(fieldAdapter);
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public int getItemCount() {
            return fields.size();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowview = activity.getLayoutInflater().inflate(LayoutResIds.item_category, parent, false);
            return new CategoryViewHolder(rowview);
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final RelativeLayout backgroundView;

            CategoryViewHolder(View convertView) {
                super(convertView);
                nameView = convertView.findViewById(ResourceIds.category_name);
                backgroundView = convertView.findViewById(ResourceIds.category_background);
                convertView.setOnClickListener(new CategoryRowClickListener(this));
            }

            void handleClick(View view) {
                // Clicks are ignored while getBindingAdapterPosition() reports RecyclerView.NO_POSITION, so fields is
                // never indexed with -1.
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    selectCategory(getBindingAdapterPosition());
                }
            }
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
            Field field = fields.get(position);
            viewHolder.nameView.setText(field.getName());
            // Only the row at selectedIndex gets the selected background; all others get the
            // normal one.
            if (selectedIndex == position) {
                viewHolder.backgroundView.setBackgroundResource(DrawableIds.bg_category_selected);
            } else {
                viewHolder.backgroundView.setBackgroundResource(DrawableIds.bg_category_normal);
            }
        }

    }


    private void refreshItems() {
        // Filtering compares category ids exactly. Example: categoryId 5 and dishes in categories
        // 5, 3, 5 give two groups.
        filteredItems.clear();
        for (Item item : allItems) {
            if (item.getCategoryId() == categoryId) {
                filteredItems.add(item);
            }
        }

        if (!filteredItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            groupListView.setVisibility(View.VISIBLE);
            // A new adapter is set on each refresh instead of notifying the old one, and then
            // every group is expanded so all recipe lines show at once.
            RecipeListAdapter productListAdapter = new RecipeListAdapter();
            groupListView.setAdapter(productListAdapter);
            // Null indicators remove the list's default expand arrows; expansion is driven by the
            // row click instead.
            groupListView.setGroupIndicator(null);
            groupListView.setChildIndicator(null);
            groupListView.setDividerHeight(1);
            for (int i = 0; i < filteredItems.size(); i++) {
                groupListView.expandGroup(i);
            }
        } else {
            // Shown whenever no dish matches, including before any dishes have loaded.
            emptyView.setVisibility(View.VISIBLE);
            groupListView.setVisibility(View.GONE);
        }
    }

    private void showRecipeDialog(InventoryDishRecipe ir) {
        String title = getString(StringIds.title_recipe);
        // The cast relies on inventoryItems being the ArrayList created in onCreate.
        InventoryRecipeDialog inventoryRecipeDialog = new InventoryRecipeDialog(activity, ir, (ArrayList<InventoryItem>) inventoryItems);
        inventoryRecipeDialog.setTitle(title);
        inventoryRecipeDialog.setDataCallback(new BaseDialog2.DataCallback<InventoryDishRecipe>() {
            @Override
            public void onResult(InventoryDishRecipe data) {
                // The edited or new recipe goes straight to the presenter; no local list is
                // changed here.
                presenter.saveRecipe(data);
            }
        });
        // The same recipe object is given to the delete path, whether it is an existing line or a
        // new blank one.
        inventoryRecipeDialog.setConfirmListener(new RecipeDeleteAction(this, ir));
        inventoryRecipeDialog.show();
    }

    /**
     * Static accessors let RecipeDeleteAction reach this fragment's private activity and
     * presenter.
     */
    static BaseActivity getActivity(InventoryDishRecipeFragment fragment) {
        return fragment.activity;
    }

    static RecipeItemTask getPresenter(InventoryDishRecipeFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Replaces the categories and rebuilds the strip. When there is at least one category the item
     * list is refiltered for the first one.
     */
    public void onCategoriesLoaded(ApiResponse<List<Category>> response) {
        categories.clear();
        categories.addAll(response.getData());
        setupFieldList();
        if (!fields.isEmpty()) {
            categoryId = fields.get(0).getId();
            fieldAdapter.notifyDataSetChanged();
            refreshItems();
        }
    }

    public void onItemsLoaded(ApiResponse<List<Item>> response) {
        allItems.clear();
        allItems.addAll(response.getData());
        // Dishes are refiltered with whatever categoryId is current, which is 0 if categories have
        // not loaded yet.
        refreshItems();
    }

    public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        // No view is refreshed here; the list only supplies choices to dialogs opened later.
        inventoryItems.clear();
        inventoryItems.addAll(response.getData());
    }
}
