/*
 * Lets the user tick inventory items, one category at a time, and returns the ticked ones to the
 * caller. The intent supplies an optional location filter and the ids that start out ticked. After
 * the presenter delivers the inventory, categories appear in a single grid row and the items of
 * the chosen category appear in a list below. The ticked ids live in one set that survives
 * category switches. The menu action returns every ticked item from the whole filtered inventory,
 * not just the visible category.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.RecipeInventoryPresenter;
import resources.ResourceIds;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used as its own view type for the presenter, which calls onDataLoaded when the inventory
 * arrives.
 */
public class IaOpPickItemRecipeActivity extends BaseMvpActivity<IaOpPickItemRecipeActivity, RecipeInventoryPresenter> {

    private RecyclerView categoryRecycler;
    private RecyclerView itemRecycler;
    private CategoryAdapter categoryAdapter;
    private ItemAdapter itemAdapter;
    private TextView emptyText;

    private List<Field> categories;
    /**
     * The whole inventory, narrowed to the requested location. It stays null until data loads,
     * which the menu handler checks for.
     */
    private List<InventoryItem> allItems;
    /**
     * Static, so every instance shares it; onCreate replaces it. The item adapter is given this
     * same list, so clearing and refilling it changes what the adapter shows.
     */
    private static ArrayList<InventoryItem> items;
    /**
     * Ticked item ids for every category. A category switch does not clear it, so ticks on hidden
     * items are kept.
     */
    private Set<Long> selectedIds;

    private long selectedCategoryId;
    /**
     * Starts at 0, which matches onDataLoaded showing the first category.
     */
    private int selectedCategoryIndex;
    private long locationId;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutIds2.k);
        setTitle(ResourceIds.b3);

        // 0 when the extra is missing; only a positive id turns on the location filter in
        // onDataLoaded.
        locationId = getIntent().getLongExtra("location", 0);
        // May be null when the caller passed no preselection; the set then starts empty.
        long[] ids = getIntent().getLongArrayExtra("pickids");
        items = new ArrayList<>();
        selectedIds = new HashSet<>();

        if (ids != null) {
            for (long id : ids) {
                selectedIds.add(id);
            }
        }

        categoryRecycler = findViewById(IdsBase.dh);
        // This layout is replaced in setupViews by a grid with one column per category.
        RecyclerLayouts.setupGrid(categoryRecycler, this);

        presenter.loadInventory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StyleIds.m, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;
        // The confirm action. It does nothing until the inventory has loaded, and otherwise
        // returns the ticked items under "bundleItemPicker" with RESULT_OK.
        if (id == IdsBase.Id) {
            if (allItems == null) {
                return true;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<InventoryItem> list = new ArrayList<>();
            // Walks the filtered inventory, so ticked ids absent from it are dropped and the
            // result follows inventory order. Example: pickids {3, 7}, and the location filter
            // leaves only item 3, so the result holds item 3 alone.
            for (InventoryItem inv : allItems) {
                if (selectedIds.contains(inv.getId())) {
                    list.add(inv);
                }
            }
            bundle.putParcelableArrayList("bundleItemPicker", list);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setupViews() {
        // The span count equals the number of categories, so they all fit in one row. Example: 4
        // categories give 4 columns.
        categoryRecycler.setLayoutManager(new GridLayoutManager(this, categories.size()));

        itemRecycler = findViewById(IdsBase.Eg);
        RecyclerLayouts.setupVerticalList(itemRecycler, this);
        emptyText = findViewById(IdsBase.d4);

        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);

        itemAdapter = new ItemAdapter(this);
        // Taps on an item row reach toggleItem through this listener.
        itemAdapter.setListener(new PickItemRecipeListener(this));
        itemRecycler.setAdapter(itemAdapter);
    }

    /**
     * The position indexes the current category's list. Notifying that one row rebinds its
     * checkbox from the set.
     */
    void toggleItem(int position) {
        InventoryItem item = items.get(position);
        if (selectedIds.contains(item.getId())) {
            selectedIds.remove(item.getId());
        } else {
            selectedIds.add(item.getId());
        }
        itemAdapter.notifyItemChanged(position);
    }

    private void selectCategory(int position) {
        // Tapping the category already selected changes nothing.
        if (selectedCategoryIndex == position) {
            return;
        }
        // Both the old and new rows are marked for rebinding. The rebind runs on a later layout
        // pass, after selectedCategoryIndex below has been updated, so the new row gets the
        // selected background.
        categoryAdapter.notifyItemChanged(selectedCategoryIndex);
        categoryAdapter.notifyItemChanged(position);
        selectedCategoryId = categories.get(position).getId();
        // Rebuilds the shared list with only items whose category id matches. Example: category id
        // 9 over items in categories 5, 9, 9 leaves two items.
        items.clear();
        for (InventoryItem item : allItems) {
            if (item.getCategoryId() == selectedCategoryId) {
                items.add(item);
            }
        }
        selectedCategoryIndex = position;
        refreshItems();
    }

    private void refreshItems() {
        // When the list is empty, the adapter is not given the list and only the placeholder text
        // is shown.
        if (items.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            itemRecycler.setVisibility(View.GONE);
        } else {
            itemAdapter.setItems(items);
            itemAdapter.notifyDataSetChanged();
            emptyText.setVisibility(View.GONE);
            itemRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RecipeInventoryPresenter createPresenter() {
        return new RecipeInventoryPresenter(this);
    }

    /**
     * Needs at least one category, since it reads index 0.
     */
    public void onDataLoaded(ApiResponse<InventoryDTO> response) {
        InventoryDTO data = response.getData();

        categories = data.getCategorys();
        selectedCategoryId = categories.get(0).getId();
        allItems = data.getItems();
        if (locationId > 0) {
            // Removes other locations' items from the list the response holds, so allItems and the
            // menu result see only this location.
            allItems.removeIf(i -> i.getLocationId() != locationId);
        }
        selectedCategoryId = categories.get(0).getId();
        items.clear();
        for (InventoryItem item : allItems) {
            if (item.getCategoryId() == selectedCategoryId) {
                items.add(item);
            }
        }

        setupViews();
        refreshItems();
    }

    /**
     * An inner class, so binding reads the activity's selectedIds directly; only setItems changes
     * which list it shows.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        private final LayoutInflater inflater;
        private List<InventoryItem> items;
        private OnItemClickListener listener;

        ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items = new ArrayList<>();
        }

        void setItems(List<InventoryItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutIds2.O0, parent, false);
            return new ItemViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            InventoryItem item = items.get(position);
            holder.nameText.setText(item.getItemName());
            holder.checkBox.setChecked(selectedIds.contains(item.getId()));
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final TextView subText;
            final CheckedTextView checkBox;

            ItemViewHolder(@NonNull View itemView, OnItemClickListener listener) {
                super(itemView);
                nameText = itemView.findViewById(IdsBase.ho);
                subText = itemView.findViewById(IdsBase.po);
                checkBox = itemView.findViewById(IdsBase.v2);

                itemView.setOnClickListener(new PickItemRecipeBindClickListener(this, listener));
            }

            void onItemClick(OnItemClickListener listener, View v) {
                // The check skips taps on a row that has no adapter position, for example while
                // the row is being removed.
                if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getBindingAdapterPosition());
                }
            }
        }
    }

    /**
     * Reads the activity's categories and selectedCategoryIndex directly, so it must only be
     * attached after onDataLoaded has set them.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(LayoutIds2.M, parent, false);
            return new CategoryViewHolder(view);
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final RelativeLayout container;

            CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(IdsBase.Ok);
                container = itemView.findViewById(IdsBase.va);

                itemView.setOnClickListener(new PickItemRecipeClickListener(this));
            }

            void onItemClick(View v) {
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    selectCategory(getBindingAdapterPosition());
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            Field category = categories.get(position);
            holder.nameText.setText(category.getName());
            // The selected category gets background a and the others get background b.
            if (selectedCategoryIndex == position) {
                holder.container.setBackgroundResource(DrawableResIds.a);
            } else {
                holder.container.setBackgroundResource(DrawableResIds.b);
            }
        }
    }
}
