/*
 * Shows modifier groups as a horizontal row of tabs and, below it, an expandable list of the
 * selected group's modifiers, with each modifier's inventory recipes as its children. The attached
 * activity must be a BaseActivity and a RecipeModifierHost, and the host supplies the presenter;
 * onActivityCreated asks it to load groups, modifiers and inventory items. The public on...Loaded
 * and updateModifiers methods take the results and replace each list's contents. A group load
 * rebuilds the tabs and selects the first one. Picking a tab or receiving modifiers re-filters all
 * modifiers by the selected group id into modifiersInGroup, the list that backs the expandable
 * list. Tapping a modifier's add button or a recipe row opens a recipe dialog whose save and
 * delete actions go to the presenter.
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

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DrawableResIds;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeModifierHost;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

import common.CommonStringRes;
import dialog.PromptDialog;
import dialog.DialogBase;
import app.dialog2.InventoryRecipeDialog;
import app.presenter.RecipeModifierLoader;
import com.dormevo.ixvovex.StringIds;
import ui.ViewUtil;
import app.util.NumberUtils;
import app.util.SafeClickListener;

public class InventoryRecipeFragment extends BaseFragment {

    /**
     * Loaded groups; cleared and refilled in place on each load, then turned into tabs by
     * setupFields.
     */
    private List<ModifierGroup> modifierGroups;
    /**
     * Every loaded modifier across all groups; refreshModifierList filters it by group.
     */
    private List<Modifier> modifiers;
    /**
     * Modifiers whose group id equals selectedFieldId, kept in load order; ModifierListAdapter
     * reads only this list, so it must be refilled before a list adapter is built.
     */
    private List<Modifier> modifiersInGroup;
    /**
     * One tab per group; stays null until the first group load, and FieldAdapter reads it
     * directly.
     */
    private List<Field> fields;
    private List<InventoryItem> inventoryItems;
    /**
     * Group id that refreshModifierList filters on; it is 0 until groups load, so a modifier load
     * before that matches only modifiers whose group id is 0.
     */
    private long selectedFieldId;
    /**
     * Position of the highlighted tab; it starts at 0, so the first tab is drawn as selected by
     * default.
     */
    private int selectedFieldIndex;
    /**
     * Recipes of the modifier whose row was last tapped.
     */
    private List<InventoryDishRecipe> recipes;

    private BaseActivity activity;

    /**
     * The attached activity viewed as RecipeModifierHost; onActivityCreated gets the presenter
     * from it.
     */
    private RecipeModifierHost host;
    private FieldAdapter fieldAdapter;
    private RecyclerView fieldRecycler;
    private ExpandableListView modifierList;
    private TextView emptyView;
    private RecipeModifierLoader presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // host is set in onAttach, which runs before this method.
        presenter = host.getPresenter();
        // onModifierGroupsLoaded and updateModifiers touch fieldRecycler, emptyView and
        // modifierList, so their results must not be applied before onCreateView has run.
        presenter.loadModifierGroups();
        presenter.loadModifiers();
        presenter.loadInventoryItems();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the activity is not a BaseActivity and a
        // RecipeModifierHost.
        this.activity = (BaseActivity) activity;
        host = (RecipeModifierHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here so the load methods can clear and refill them; fields is not
        // created here, and setupFields builds it.
        modifiersInGroup = new ArrayList<>();
        modifiers = new ArrayList<>();
        modifierGroups = new ArrayList<>();
        inventoryItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds2.fragmentRecipeModifier, container, false);

        ViewUtil.setupView(rootView.findViewById(ResourceIds.headerLayout));

        modifierList = rootView.findViewById(ResourceIds.expandableListView);

        fieldRecycler = rootView.findViewById(ResourceIds.tabRecyclerView);
        // Starts as a horizontal list; setupFields swaps in a grid layout once tabs exist.
        RecyclerLayouts.setupHorizontalList(fieldRecycler, activity);
        emptyView = rootView.findViewById(ResourceIds.emptyView);

        return rootView;
    }

    public void onModifierGroupsLoaded(ApiResponse<List<ModifierGroup>> response) {
        modifierGroups.clear();
        modifierGroups.addAll(response.getData());
        setupFields();
        // With no groups, selectedFieldId and the modifier list keep their old values, and the tab
        // strip shows an empty adapter.
        if (!fields.isEmpty()) {
            selectedFieldId = fields.get(0).getId();
            // Redraws the tabs so the first-tab highlight from selectedFieldIndex shows.
            fieldAdapter.notifyDataSetChanged();
            refreshModifierList();
        }
    }

    public void onModifiersLoaded(ApiResponse<List<Modifier>> response) {
        updateModifiers(response);
    }

    /**
     * Does the same work as onModifiersLoaded; it refilters with the current selectedFieldId, so
     * the list follows whichever tab is selected.
     */
    public void updateModifiers(ApiResponse<List<Modifier>> response) {
        modifiers.clear();
        modifiers.addAll(response.getData());
        refreshModifierList();
    }

    public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        inventoryItems.clear();
        // Only stored here; showRecipeDialog hands this list to the recipe dialog.
        inventoryItems.addAll(response.getData());
    }

    /**
     * Builds one tab per modifier group, in the order the groups were loaded.
     */
    private void setupFields() {
        // A new list on every call, filled in the same order as modifierGroups.
        fields = new ArrayList<>();
        for (int i = 0; i < modifierGroups.size(); i++) {
            Field modifierGroup =
                    new Field(modifierGroups.get(i).getId(), modifierGroups.get(i).getName());
            fields.add(modifierGroup);
        }
        if (!fields.isEmpty()) {
            selectedFieldId = fields.get(0).getId();
            // The span count equals the tab count, so every tab shares one row; for example, 4
            // groups give 4 equal columns. It is skipped when there are no groups because
            // GridLayoutManager rejects a span count below 1.
            fieldRecycler.setLayoutManager(new GridLayoutManager(activity, fields.size()));
        }
        // A fresh adapter is attached on each load so it reads the new fields list.
        fieldAdapter = new FieldAdapter();
        fieldRecycler.setAdapter(fieldAdapter);
    }

    private void selectField(int position) {
        // Tapping the tab that is already selected does nothing and does not reload the list.
        if (selectedFieldIndex == position) {
            return;
        }

        int previous = selectedFieldIndex;
        // notifyItemChanged only schedules a rebind, and the rebind runs after selectedFieldIndex
        // is updated below, so the old tab loses its highlight and the new one gains it.
        fieldAdapter.notifyItemChanged(previous);
        fieldAdapter.notifyItemChanged(position);

        selectedFieldId = fields.get(position).getId();
        selectedFieldIndex = position;
        refreshModifierList();
    }

    private void refreshModifierList() {
        // Rebuilds the filtered list from scratch by comparing each modifier's group id with
        // selectedFieldId.
        modifiersInGroup.clear();
        for (Modifier modifier : modifiers) {
            if (modifier.getGroupId() == selectedFieldId) {
                modifiersInGroup.add(modifier);
            }
        }

        if (!modifiersInGroup.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            modifierList.setVisibility(View.VISIBLE);
            // A new adapter is set on every refresh instead of notifying the old one.
            ModifierListAdapter dishListAdapter = new ModifierListAdapter();
            modifierList.setAdapter(dishListAdapter);
            modifierList.setGroupIndicator(null);
            modifierList.setChildIndicator(null);
            modifierList.setDividerHeight(1);
            // Group positions run from 0 to modifiersInGroup.size() - 1, so every modifier starts
            // expanded and its recipes show without a tap.
            for (int i = 0; i < modifiersInGroup.size(); i++) {
                modifierList.expandGroup(i);
            }
        } else {
            // An empty filter result hides the list and shows the empty view in its place.
            emptyView.setVisibility(View.VISIBLE);
            modifierList.setVisibility(View.GONE);
        }
    }

    /** Create dialog. */
    private void showRecipeDialog(final InventoryDishRecipe recipeBean) {
        // The raw ArrayList cast works because inventoryItems is created as an ArrayList in
        // onCreate and only cleared and refilled after that.
        InventoryRecipeDialog dialog = new InventoryRecipeDialog(activity, recipeBean,
                (ArrayList) inventoryItems);
        dialog.setTitle(StringIds.titleRecipe);
        dialog.setSaveListener(
                new DialogBase.ItemSaveListener<InventoryDishRecipe>() {
                    @Override
                    public void onSave(InventoryDishRecipe item) {
                        // The same save path is used for new and edited recipes.
                        presenter.saveRecipeModifiers(item);
                    }
                });

        dialog.setDeleteListener(
                new DialogBase.ItemDeleteListener() {
                    @Override
                    public void onDelete() {
                        // Deletion needs a second confirmation that names the recipe's item. Only
                        // the confirm action reaches presenter.loadRecipeModifiers.
                        String msg =
                                String.format(getString(CommonStringRes.confirmDeleteItem), recipeBean.getItemName());
                        // The activity title is used as the prompt title, and the lambda runs only
                        // on confirm.
                        PromptDialog.showTextPair(activity, activity.getTitle(), msg,
                                () -> deleteRecipe(recipeBean));
                    }

                    private void deleteRecipe(InventoryDishRecipe recipeBean) {
                        presenter.loadRecipeModifiers(recipeBean);
                    }
                });
        dialog.show();
    }

    /**
     * Holds the tab label and the container whose background marks the selection.
     */
    public static class FieldViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final RelativeLayout container;

        FieldViewHolder(View rootView) {
            super(rootView);
            nameText = rootView.findViewById(ResourceIds.tabName);
            container = rootView.findViewById(ResourceIds.tabLayout);
        }
    }

    private class FieldAdapter extends RecyclerView.Adapter<FieldViewHolder> {
        @Override
        public FieldViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds2.adapterTab, parent, false);
            return new FieldViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FieldViewHolder holder, int position) {
            Field field = fields.get(position);
            holder.nameText.setText(field.getName());
            // Selection is decided by position, not by group id.
            if (selectedFieldIndex == position) {
                holder.container.setBackgroundResource(DrawableResIds.tabSelected);
            } else {
                holder.container.setBackgroundResource(DrawableResIds.tabUnselected);
            }

            // The listener reads the holder's position when clicked, not when bound, so it stays
            // right after items move.
            holder.itemView.setOnClickListener(v -> onFieldClick(holder, v));
        }

        private void onFieldClick(FieldViewHolder holder, View v) {
            // NO_POSITION means the holder is no longer bound to an adapter item, and such clicks
            // are ignored.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                selectField(adapterPosition);
            }
        }

        @Override
        public int getItemCount() {
            return fields.size();
        }
    }

    private class ModifierListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Each group in the expandable list is one modifier of the selected tab.
            return modifiersInGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A modifier may have no recipe list yet, which counts as no children.
            List<InventoryDishRecipe> groupRecipes = modifiersInGroup.get(groupPosition).getRecipes();
            return groupRecipes == null ? 0 : groupRecipes.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return modifiersInGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Only called for child positions below getChildrenCount, which is 0 when getRecipes
            // returns null, so no null list reaches get.
            return modifiersInGroup.get(groupPosition).getRecipes().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are their positions.
            return groupPosition;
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
        public View getGroupView(
                final int groupPosition, final boolean isExpanded, View convertView,
                ViewGroup parent) {

            GroupViewHolder holder;
            // A new row is inflated only when there is no view to recycle; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(activity)
                                .inflate(LayoutIds2.adapterRecipeGroup, parent, false);
                holder = new GroupViewHolder();
                holder.nameText = convertView.findViewById(ResourceIds.itemName);
                holder.addButton = convertView.findViewById(ResourceIds.addRecipe);
                holder.rowLayout = convertView.findViewById(ResourceIds.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final Modifier modifier = (Modifier) getGroup(groupPosition);

            holder.nameText.setText(modifier.getName());
            holder.rowLayout.setOnClickListener(
                    new SafeClickListener(resources) {
                        @Override
                        protected void onSafeClick() {
                            // isExpanded is the state passed when this row was last bound.
                            if (isExpanded) {
                                modifierList.collapseGroup(groupPosition);
                            } else {
                                // The true argument animates the expansion.
                                modifierList.expandGroup(groupPosition, true);
                            }
                        }
                    });
            holder.addButton.setOnClickListener(
                    new SafeClickListener(resources) {
                        @Override
                        protected void onSafeClick() {
                            // A new recipe gets type id 1 and uses the modifier's id as its dish id.
                            InventoryDishRecipe recipeBean = new InventoryDishRecipe();
                            recipeBean.setTypeId(1);
                            recipeBean.setDishId(modifier.getId());
                            // Falls back to an empty list when the modifier has no recipes yet.
                            recipes = modifier.getRecipes();
                            if (recipes == null) {
                                recipes = new ArrayList<>();
                            }
                            // The new, unsaved recipe is passed to the same dialog used for
                            // editing.
                            showRecipeDialog(recipeBean);
                        }
                    });

            return convertView;
        }

        @Override
        public View getChildView(
                final int groupPosition,
                final int childPosition,
                boolean isLastChild,
                View convertView,
                ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(activity)
                                .inflate(LayoutIds2.adapterRecipeChild, parent, false);
                holder = new ChildViewHolder();
                holder.itemNameText = convertView.findViewById(ResourceIds.itemName);
                holder.quantityText = convertView.findViewById(ResourceIds.itemQty);
                holder.rowLayout = convertView.findViewById(ResourceIds.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final InventoryDishRecipe recipeBean =
                    (InventoryDishRecipe) getChild(groupPosition, childPosition);
            final Modifier modifier = (Modifier) getGroup(groupPosition);

            holder.itemNameText.setText(recipeBean.getItemName());
            // The quantity is formatted to 2 decimal places by NumberUtils.format, and the unit is
            // appended directly with no separator.
            holder.quantityText.setText(NumberUtils.format(recipeBean.getQty(), 2) + recipeBean.getUnit());
            holder.rowLayout.setOnClickListener(
                    new SafeClickListener(resources) {
                        @Override
                        protected void onSafeClick() {
                            // Editing passes the existing recipe object itself to the dialog.
                            recipes = modifier.getRecipes();
                            showRecipeDialog(recipeBean);
                        }
                    });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * These holders are cached in each row's tag so views are looked up only once per inflated
         * row.
         */
        static class GroupViewHolder {
            TextView nameText;
            LinearLayout rowLayout;
            TextView addButton;
        }

        static class ChildViewHolder {
            TextView itemNameText;
            TextView quantityText;
            LinearLayout rowLayout;
        }
    }
}
