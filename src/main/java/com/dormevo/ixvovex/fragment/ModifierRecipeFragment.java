/*
 * Shows modifier groups as a row of tabs and, under the selected tab, that group's modifiers as an
 * expandable list whose children are each modifier's inventory recipes. The host activity supplies
 * a presenter, which is asked at start-up to load groups, modifiers and inventory items, and the
 * on...Loaded methods fill the fragment's lists from the responses. Loading groups rebuilds the
 * tab row and picks the first tab. Any change to groups, modifiers or the chosen tab reruns
 * refreshModifiers, which filters modifiers by the selected group id and installs a fresh list
 * adapter. Tapping a recipe row or a group's add button opens a recipe dialog with the loaded
 * items, and its result is passed to the presenter to save.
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
import app.presenter.RecipeModifierLoader;
import resources.ResourceIds;
import app.ui.helpers.DebouncedClickListener;
import app.ui.helpers.FormatUtils;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeModifierHost;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class ModifierRecipeFragment extends BaseFragment2 {

    private RecipeModifierLoader presenter;
    private BaseActivity activity;
    private RecipeModifierHost host;
    /**
     * Tabs built from modifierGroups, one per group in the same order; null until the first groups
     * response, so FieldAdapter and selectField must not run before it.
     */
    private List<Field> fields;
    /**
     * Every loaded modifier across all groups; visibleModifiers holds the subset shown for the
     * current tab.
     */
    private List<Modifier> modifiers;
    /**
     * Recipe list of the modifier whose dialog was opened last, set just before each dialog opens.
     */
    private List<InventoryDishRecipe> recipes;
    /**
     * Index into fields of the highlighted tab, kept in step with selectedFieldId.
     */
    private int selectedPosition;
    /**
     * Group id the modifier list is filtered by; stays 0 until groups load.
     */
    private long selectedFieldId;
    private List<InventoryItem> items;
    /**
     * Backs the expandable adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<Modifier> visibleModifiers;
    private List<ModifierGroup> modifierGroups;
    private FieldAdapter fieldAdapter;
    private RecyclerView fieldList;
    private ExpandableListView modifierList;
    private TextView emptyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // host is set in onAttach, which runs before this, so the presenter is available here.
        presenter = host.getPresenter();
        // The loads are only requested here; onGroupsLoaded, onModifiersLoaded and onItemsLoaded
        // are the methods that accept each kind of result.
        presenter.loadModifierGroups();
        presenter.loadModifiers();
        presenter.loadInventoryItems();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the activity is both a BaseActivity and a
        // RecipeModifierHost.
        this.activity = (BaseActivity) activity;
        host = (RecipeModifierHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists are created once here and later cleared and refilled, so anything holding them
        // keeps seeing current contents.
        visibleModifiers = new ArrayList<>();
        modifiers = new ArrayList<>();
        modifierGroups = new ArrayList<>();
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragmentRecipeModifier, container, false);
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ViewIds.contentLayout));

        modifierList = view.findViewById(ViewIds.expandableListView);

        fieldList = view.findViewById(ViewIds.recyclerView);
        // Gives the tab row its initial layout; buildFields swaps in a one-row grid once groups
        // exist.
        RecyclerLayouts.setupHorizontalListWithDividers(fieldList, activity);

        emptyView = view.findViewById(ViewIds.emptyView);
        return view;
    }

    public void onItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        // Only stores the items for later recipe dialogs, with no view change; a null data list
        // makes addAll throw.
        items.clear();
        items.addAll(response.getData());
    }

    public void onGroupsLoaded(ApiResponse<List<ModifierGroup>> response) {
        modifierGroups.clear();
        modifierGroups.addAll(response.getData());
        buildFields();
        // Resetting selectedPosition keeps the highlighted tab matching selectedFieldId after a
        // rebuild, e.g. if tab 2 was chosen before a reload, both now point to tab 0.
        if (!fields.isEmpty()) {
            selectedFieldId = fields.get(0).getId();
            selectedPosition = 0;
            fieldAdapter.notifyDataSetChanged();
        }
        // Runs even with no groups, in which case selectedFieldId keeps its previous value (0
        // before any group) and the list filters on that.
        refreshModifiers();
    }

    public void onModifiersLoaded(ApiResponse<List<Modifier>> response) {
        // Same path as updateModifiers: replace all modifiers, then refilter for the current tab.
        updateModifiers(response);
    }

    private void selectField(int position) {
        int previousPosition = selectedPosition;
        // Tapping the already selected tab does nothing, so the list is not rebuilt and groups the
        // user collapsed stay collapsed.
        if (previousPosition == position) {
            return;
        }
        // notifyItemChanged only schedules a rebind, which runs on a later layout pass after
        // selectedPosition is updated below, so the old tab redraws plain and the new one
        // selected.
        fieldAdapter.notifyItemChanged(previousPosition);
        fieldAdapter.notifyItemChanged(position);
        Field field = fields.get(position);
        selectedFieldId = field.getId();
        selectedPosition = position;
        refreshModifiers();
    }

    class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.FieldViewHolder> {

        private FieldAdapter() {}

        @Override
        public int getItemCount() {
            // Reads the outer fields list; buildFields fills it before creating this adapter.
            return fields.size();
        }

        @Override
        public FieldAdapter.FieldViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutRes.itemFieldTab, parent, false);
            return new FieldAdapter.FieldViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FieldAdapter.FieldViewHolder holder,int position) {
            Field field = fields.get(position);
            holder.titleView.setText(field.getName());
            // The highlight is read from the fragment's selectedPosition at bind time, so any
            // selection change needs a notify call, as selectField makes.
            if (selectedPosition == position) {
                holder.containerView.setBackgroundResource(DrawableRes.selectedBackground);
            } else {
                holder.containerView.setBackgroundResource(DrawableRes.normalBackground);
            }
            holder.itemView.setOnClickListener(new CheckboxRowClickListener(this, holder));
        }

        void handleItemClick(FieldAdapter.FieldViewHolder holder,View view) {
            // Uses the holder's current adapter position, so a click after the list shifted
            // targets the right tab; NO_POSITION, for a holder being removed or not yet laid out,
            // is ignored.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                selectField(position);
            }
        }

        public static class FieldViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final RelativeLayout containerView;

            FieldViewHolder(View view) {
                super(view);
                titleView = view.findViewById(ViewIds.titleText);
                containerView = view.findViewById(ViewIds.itemLayout);
            }
        }
    }

    private void buildFields() {
        // Rebuilt from scratch on every groups response.
        fields = new ArrayList<>();
        for (int i = 0; i < modifierGroups.size(); i++) {
            // Field takes the int group id, while selectedFieldId stays long.
            Field field = new Field(modifierGroups.get(i).getId(), modifierGroups.get(i).getName());
            fields.add(field);
        }
        if (!fields.isEmpty()) {
            selectedFieldId = fields.get(0).getId();
            // A grid with one column per tab puts all tabs on one row of equal-width cells, e.g. 4
            // groups give 4 columns; spanCount must be at least 1, which the empty check ensures.
            fieldList.setLayoutManager(new GridLayoutManager(activity, fields.size()));
        }
        // A new adapter replaces the old one each time, so bound views are rebuilt from the new
        // fields list.
        fieldAdapter = new FieldAdapter();
        fieldList.setAdapter(fieldAdapter);
    }

    /**
     * Groups are visibleModifiers in order and children are each modifier's recipe list; a new
     * instance is set on every refresh.
     */
    private class ModifierExpandableAdapter extends BaseExpandableListAdapter {

        public Object getChild(int groupPosition, int childPosition) {
            // getChildrenCount returns 0 for a null recipe list, so the list never asks for a
            // child of such a group.
            return visibleModifiers.get(groupPosition).getRecipes().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, unique only within one group; group ids are their positions
            // too.
            return childPosition;
        }

        public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;

            // The holder is stored in the view's tag on first inflation and read back on reuse,
            // saving the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.itemRecipeChild, parent, false);
                holder = new ChildViewHolder();
                holder.itemNameView = convertView.findViewById(ViewIds.nameText);
                holder.quantityView = convertView.findViewById(ViewIds.qtyText);
                holder.deleteArea = convertView.findViewById(ViewIds.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final InventoryDishRecipe recipe = (InventoryDishRecipe)getChild(groupPosition, childPosition);
            final Modifier modifier = (Modifier)getGroup(groupPosition);

            holder.itemNameView.setText(recipe.getItemName());
            // The unit is appended directly after the formatted quantity, with no separator.
            holder.quantityView.setText(FormatUtils.formatNumberDigits(recipe.getQty(),2) +
                            recipe.getUnit());
            // The listener is replaced on each bind, so in a reused view it refers to the recipe
            // shown now; it records the owning modifier's list in recipes, then opens the dialog
            // on the existing recipe.
            holder.deleteArea.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    recipes = modifier.getRecipes();
                    showRecipeDialog(recipe);
                }
            });

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            // A modifier may have no recipe list yet, which counts as no children.
            List<InventoryDishRecipe> groupRecipes = visibleModifiers.get(groupPosition).getRecipes();
            return groupRecipes == null ? 0 : groupRecipes.size();
        }

        public Object getGroup(int groupPosition) {
            return visibleModifiers.get(groupPosition);
        }

        public int getGroupCount() {
            return visibleModifiers.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                ViewGroup parent) {

            GroupViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.itemRecipeGroup, parent, false);
                holder= new GroupViewHolder();
                holder.nameView = convertView.findViewById(ViewIds.nameText);
                holder.addButton = convertView.findViewById(ViewIds.addText);
                holder.toggleArea = convertView.findViewById(ViewIds.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final Modifier modifier = (Modifier)getGroup(groupPosition);
            holder.nameView.setText(modifier.getName());

            holder.toggleArea.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    // isExpanded is the state when this view was bound; the list rebinds group
                    // views when a group expands or collapses, so the captured value follows the
                    // current state.
                    if (isExpanded) {
                        modifierList.collapseGroup(groupPosition);
                    } else {
                        modifierList.expandGroup(groupPosition, true);
                    }
                }
            });

            holder.addButton.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    // A new recipe is tied to this modifier: type 1, with the modifier id as the
                    // dish id.
                    InventoryDishRecipe recipe = new InventoryDishRecipe();
                    recipe.setTypeId(1);
                    recipe.setDishId(modifier.getId());
                    // Unlike the row click, a modifier with no recipe list gets a new empty list
                    // here, which is not stored back on the modifier.
                    recipes = modifier.getRecipes();
                    if (recipes == null) {
                        recipes = new ArrayList<>();
                    }
                    showRecipeDialog(recipe);
                }
            });

            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        static class GroupViewHolder {
            TextView nameView;
            TextView addButton;
            LinearLayout toggleArea;
        }

        static class ChildViewHolder {
            TextView itemNameView;
            TextView quantityView;
            LinearLayout deleteArea;
        }
    }

    private void refreshModifiers() {
        visibleModifiers.clear();
        // Keeps modifiers whose group id equals the chosen one, in loaded order; e.g. with
        // selectedFieldId 3, modifiers in groups 3, 5, 3 yield the first and third.
        for (Modifier mes : modifiers) {
            if (mes.getGroupId() == selectedFieldId) {
                visibleModifiers.add(mes);
            }
        }
        // An empty result shows only the empty view and leaves the previous adapter on the hidden
        // list.
        if (visibleModifiers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            modifierList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            modifierList.setVisibility(View.VISIBLE);
            // A fresh adapter on every refresh makes the list reread visibleModifiers and drops
            // earlier expansion state.
            ModifierExpandableAdapter adapter = new ModifierExpandableAdapter();
            modifierList.setAdapter(adapter);
            modifierList.setGroupIndicator(null);
            modifierList.setChildIndicator(null);
            modifierList.setDividerHeight(1);
            // Every group starts expanded so all recipes are visible; the group row collapses it.
            for (int i = 0; i < visibleModifiers.size(); i++) {
                modifierList.expandGroup(i);
            }
        }
    }

    public void updateModifiers(ApiResponse<List<Modifier>> response) {
        modifiers.clear();
        // Replaces all modifiers, then filters them against the currently selected group.
        modifiers.addAll(response.getData());
        refreshModifiers();
    }

    private void showRecipeDialog(InventoryDishRecipe recipe) {
        // The cast holds because items is the ArrayList made in onCreate; the dialog gets the
        // items loaded so far.
        InventoryRecipeDialog dialog = new InventoryRecipeDialog(activity, recipe, (ArrayList) items);
        dialog.setTitle(ResourceIds.recipeTitle);
        dialog.setDataCallback(new BaseDialog2.DataCallback<InventoryDishRecipe>() {
            @Override
            public void onResult(InventoryDishRecipe data) {
                // The edited recipe goes to the presenter to save; this fragment's lists are not
                // changed here.
                getPresenter(ModifierRecipeFragment.this).saveRecipeModifiers(data);
            }
        });
        // The confirm listener gets the recipe the dialog was opened with, for both new and
        // existing recipes.
        dialog.setConfirmListener(new RecipeDeleteAction(this,recipe));
        dialog.show();
    }

    // Package access for RecipeDeleteAction
    static RecipeModifierLoader getPresenter(ModifierRecipeFragment fragment) {
        // Returns the presenter taken from the host in onActivityCreated, which is null before
        // that.
        return fragment.presenter;
    }

    /**
     * Being static with a fragment parameter, this overloads rather than overrides Fragment's own
     * getActivity(), and returns the activity stored in onAttach.
     */
    static BaseActivity getActivity(ModifierRecipeFragment fragment) {
        return fragment.activity;
    }

}
