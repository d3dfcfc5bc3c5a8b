/*
 * Lets the user pick items from every category, starting from item ids passed in by the caller,
 * and hands the picked Item objects back when the Done menu action is chosen. After the presenter
 * is asked for categories, onCategoriesLoaded builds a category strip, marks the items whose ids
 * were passed in, and shows the first category. Each shown list is a clone of a category's items,
 * headed by a select-all row with id 0 when not empty. Clicks go through onItemClicked, which
 * keeps the static pickedItems and pickedIds lists in step, and switching category rebuilds the
 * list with check marks taken from pickedIds.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.IdListConverter;
import app.presenter.CategoryTasks;
import resources.ResourceIds;

/**
 * Lists the items of each category so the user can pick some of them; the picked items are
 * returned to the caller.
 */
public class MgrItemPickerActivity extends BaseMvpActivity<MgrItemPickerActivity, CategoryTasks> {
    private EditText searchInput;
    private RecyclerView categoryRecycler;
    private RecyclerView itemRecycler;
    private Button actionButton;
    private CategoryAdapter categoryAdapter;
    private ItemAdapter itemAdapter;
    private TextView emptyView;
    private LinearLayout loadingView;

    /**
     * Categories as delivered to onCategoriesLoaded; CategoryAdapter reads names and its count
     * from this list by position, so it must be set before that adapter is attached.
     */
    private List<Category> categories;
    /**
     * Picked items returned to the caller. Being static, it outlives this activity, so onCreate
     * replaces it on each launch; contains, indexOf and remove on it match by Item.equals, and it
     * can hold both original category items and clones made by showItems.
     */
    private static ArrayList<Item> pickedItems;
    /**
     * Ids of picked items; every rebuilt item list takes its check marks from this list rather
     * than from the items' own flags.
     */
    private static List<Long> pickedIds;
    /**
     * Index of the highlighted category; its default 0 matches the first category that
     * onCategoriesLoaded shows.
     */
    private int selectedIndex;
    /**
     * Location filter from the caller; 0, the default when the extra is missing, or any negative
     * value shows items of all locations.
     */
    private long locationId;
    private long categoryId;

    @Override
    protected CategoryTasks createPresenter() {
        return new CategoryTasks(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request custom layout
        setContentView(R.layout.mgr_item_picker);
        setTitle(ResourceIds.titleMgrItemPicker);
        Bundle bundle = getIntent().getExtras();
        // Same key as the result bundle in onOptionsItemSelected, so a caller can pass the ids
        // from an earlier pick back in.
        long[] itemPicked = bundle.getLongArray("bundleItemPicker");
        locationId = bundle.getLong("bundleLocationId", 0);
        // Both static lists are set fresh here so picks from an earlier launch do not carry over.
        pickedItems = new ArrayList<>();
        pickedIds = IdListConverter.toList(itemPicked);

        categoryRecycler = (RecyclerView) findViewById(R.id.categoryRecycler);
        RecyclerLayouts.setupHorizontalList(categoryRecycler, this);

        itemRecycler = (RecyclerView) findViewById(R.id.itemRecycler);
        RecyclerLayouts.setupVerticalList(itemRecycler, this);

        emptyView = (TextView) findViewById(R.id.empty);
        searchInput = (EditText) findViewById(R.id.etSearch);
        actionButton = (Button) findViewById(R.id.btAction);
        loadingView = (LinearLayout) findViewById(R.id.loadingLayout);

        // The views found above are needed by onCategoriesLoaded and showItems, which fill them
        // once the categories arrive.
        presenter.loadCategories();

    }

    /**
     * Builds the category strip, marks initially picked items on the original category lists, and
     * shows the first category.
     */
    public void onCategoriesLoaded(List<Category> list) {
        categories = list;
        // One grid column per category puts all categories in a single row, replacing the
        // horizontal layout set in onCreate; Math.max keeps the span at least 1 because
        // GridLayoutManager rejects a span of 0 for an empty list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, Math.max(1, list.size()));
        categoryRecycler.setLayoutManager(gridLayoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);

        // Marks each original item whose id was passed in; an id found in several categories marks
        // each match, and contains keeps an item from being added twice. Example: ids [4, 9] with
        // item 4 in the first category marks that item and adds it once.
        if (pickedIds != null) {
            for (Category category : list) {
                if (!category.getItemList().isEmpty()) {
                    for (long id : pickedIds) {
                        long itemId = id;
                        for (Item item : category.getItemList()) {
                            long iId = item.getId();
                            if (itemId == iId) {
                                item.setPicked(true);
                                if (!pickedItems.contains(item)) {
                                    pickedItems.add(item);
                                }
                            }
                        }
                    }
                }
            }

        }

        // With no categories nothing is shown, so showItems never runs and the loading view stays
        // up.
        if (!list.isEmpty()) {
            categoryId = list.get(0).getId();
            // The first category's own list is handed over, so the location filter edits it in
            // place.
            filterByLocation(list.get(0).getItemList());
        }
    }

    /**
     * Removes, from the list it is given, every item whose location differs from locationId, then
     * shows the rest. The list is changed in place, so a category keeps only matching items for
     * the life of this screen. Example: locationId 5 with items at locations 5, 7 and 5 leaves the
     * two items at location 5.
     */
    private void filterByLocation(List<Item> items) {
        if (locationId > 0L) {
            Iterator<Item> iterator = items.iterator();
            while (iterator.hasNext()) {
                Item next = iterator.next();
                if (next.getLocationId() != locationId) {
                    iterator.remove();
                }
            }
        }

        showItems(items);
    }

    /**
     * Flips one item's check and adds it to or removes it from both picked lists, keeping them in
     * step for a single click.
     */
    private void toggleItem(Item item) {
        item.setPicked(!item.isPicked());
        if (item.isPicked()) {
            pickedItems.add(item);
            pickedIds.add(item.getId());
        } else {
            pickedItems.remove(item);
            pickedIds.remove(item.getId());
        }
    }

    /**
     * Shows the items of the selected category with a check mark for each picked item.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private List<Item> items;
        private OnItemClickListener clickListener;

        class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final CheckedTextView checkBox;

            ItemViewHolder(View view) {
                super(view);
                this.nameText = view.findViewById(R.id.tvName);
                this.checkBox = view.findViewById(R.id.ctCheckText);
                view.setOnClickListener(this::onClick);
            }

            private void onClick(View v) {
                // -1 is RecyclerView.NO_POSITION, returned while the holder has no bound position,
                // so such clicks are dropped.
                if (clickListener != null && getBindingAdapterPosition() != -1) {
                    clickListener.onItemClick(getBindingAdapterPosition());
                }
            }

            static void onViewClick(ItemViewHolder holder, View v) {
                holder.onClick(v);
            }
        }

        /**
         * Receives the adapter position of the clicked row, where the select-all row counts as 0.
         */
        public interface OnItemClickListener {
            void onItemClick(int position);
        }


        public ItemAdapter(List<Item> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            Item item = items.get(position);
            holder.nameText.setText(item.getName());
            // The check mark comes from the Item's own picked flag, so onItemClicked sets flags
            // before asking for a rebind.
            holder.checkBox.setChecked(item.isPicked());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false gives the row layout params from the RecyclerView
            // while leaving the attaching to it.
            View inflate = getLayoutInflater().inflate(R.layout.sel_list_item_picker_item, parent, false);
            return new ItemViewHolder(inflate);
        }


        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Shows the categories and highlights the selected one.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final RelativeLayout background;

            CategoryViewHolder(View view) {
                super(view);
                this.nameText = view.findViewById(R.id.tvCategoryName);
                background = view.findViewById(R.id.rlTableBg);
                view.setOnClickListener(this::onClick);
            }

            private void onClick(View v) {
                if (getBindingAdapterPosition() != -1) {
                    selectCategory(getBindingAdapterPosition());
                }
            }

            static void onViewClick(CategoryViewHolder holder, View v) {
                holder.onClick(v);
            }
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            Category category = categories.get(position);
            holder.nameText.setText(category.getName());
            // Only the row at selectedIndex gets the selected background; selectCategory rebinds
            // the old and new rows so exactly those two change.
            if (selectedIndex == position) {
                holder.background.setBackgroundResource(R.drawable.bg_selected);
            } else {
                holder.background.setBackgroundResource(R.drawable.bg_normal);
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.sel_grid_item_category, parent, false);
            return new CategoryViewHolder(inflate);
        }

    }

    /**
     * Highlights the category at position and shows its items; tapping the already highlighted
     * category returns early and keeps the current list. Notifying before selectedIndex changes
     * still works because the rows are rebound on a later layout pass, after the field is set.
     * Example: moving from 0 to 2 rebinds row 0 with the normal background and row 2 with the
     * selected one.
     */
    public void selectCategory(int position) {
        if (selectedIndex == position) {
            return;
        }
        categoryAdapter.notifyItemChanged(selectedIndex);
        categoryAdapter.notifyItemChanged(position);
        this.categoryId = categories.get(position).getId();
        this.selectedIndex = position;
        filterByLocation(categories.get(position).getItemList());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater blowup = getMenuInflater();
        blowup.inflate(R.menu.menu_mgr_item_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuActionDone) {
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            // Hands back the picked Item objects as Parcelables under the key the caller used for
            // the ids.
            bundle.putParcelableArrayList("bundleItemPicker", pickedItems);
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a category by cloning its items, so check flags and the inserted select-all row never
     * touch the category's own list.
     */
    private void showItems(List<Item> items) {
        ArrayList<Item> clonedItems = (ArrayList<Item>) PosUtils.cloneItemList(items);

        for (Item item : clonedItems) {
            // Check marks come from pickedIds, so picks made in another category or on an earlier
            // clone still show here.
            item.setPicked(pickedIds.contains(item.getId()));
        }

        loadingView.setVisibility(View.GONE);
        // The empty view shows only when no items are left after filtering; no select-all row is
        // added then.
        emptyView.setVisibility(clonedItems.isEmpty() ? View.VISIBLE : View.GONE);
        if (!clonedItems.isEmpty()) {
            // The select-all row starts checked only if every item is picked. Example: three items
            // with two picked start it unchecked.
            boolean allChecked = true;
            for (Item item : clonedItems) {
                if (!item.isPicked()) {
                    allChecked = false;
                    break;
                }
            }

            // first row picks or clears all items of the category
            Item allItem = new Item();
            allItem.setName(getString(ResourceIds.selectAll));
            // onItemClicked recognises this row only by its id 0.
            allItem.setId(0);
            allItem.setPicked(allChecked);
            clonedItems.add(0, allItem);
        }
        ItemAdapter itemAdapter = new ItemAdapter(clonedItems);
        // The listener captures this clone, so clicks act on the same objects the adapter binds.
        itemAdapter.setClickListener(position -> onItemClicked(clonedItems, position));
        // Kept so onItemClicked can notify the adapter currently on screen.
        this.itemAdapter = itemAdapter;
        itemRecycler.setAdapter(itemAdapter);
    }

    /**
     * Handles a click on a row of the shown list: the select-all row sets every item to its own
     * new state, and any other row toggles one item and then brings the select-all row in line.
     */
    private void onItemClicked(ArrayList<Item> itemList, int position) {
        Item item = itemList.get(position);
        if (item.getId() == 0L) {
            item.setPicked(!item.isPicked());
            boolean checked = item.isPicked();
            for (int i = 1; i < itemList.size(); i++) {
                Item item1 = itemList.get(i);
                item1.setPicked(checked);

                // An item already listed is removed from both lists first and re-added when
                // checked, so select-all never leaves duplicates; removal needs a match in both
                // lists. Example: checking all of items 3, 5 and 8 with 5 already picked removes
                // 5, then adds 3, 5 and 8.
                int itemIndex = pickedItems.indexOf(item1);
                int idIndex = pickedIds.indexOf(item1.getId());
                if (itemIndex >= 0 && idIndex >= 0) {
                    pickedItems.remove(itemIndex);
                    pickedIds.remove(idIndex);
                }

                if (item1.isPicked()) {
                    pickedItems.add(item1);
                    pickedIds.add(item1.getId());
                }
            }
            // Every row can change, so the whole list is rebound.
            itemAdapter.notifyDataSetChanged();
        } else {
            toggleItem(item);
            itemAdapter.notifyItemChanged(position);
            Item allCategoryItem = itemList.get(0);
            // Row 0 is updated only if it is the select-all row, and becomes checked exactly when
            // every item after it is picked. Example: picking the last unpicked of three items
            // checks it; clearing any one unchecks it.
            if (allCategoryItem.getId() == 0L) {
                boolean allSelected = true;
                for (int i = 1; i < itemList.size(); i++) {
                    Item item1 = itemList.get(i);
                    if (!item1.isPicked()) {
                        allSelected = false;
                        break;
                    }
                }
                // The row is rebound only when its state really changes.
                if (allCategoryItem.isPicked() != allSelected) {
                    allCategoryItem.setPicked(allSelected);
                    itemAdapter.notifyItemChanged(0);
                }
            }
        }
    }

    static void onItemSelected(MgrItemPickerActivity activity, ArrayList<Item> items, int position) {
        activity.onItemClicked(items, position);
    }
}
