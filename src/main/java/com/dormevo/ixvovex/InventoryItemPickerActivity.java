/*
 * Lets the user choose inventory items, one category at a time, and returns them to the caller.
 * start passes the ids already chosen and a location; onCreate puts those ids into selectedIds and
 * asks the presenter for data. onDataLoaded filters the items by location, selects the first
 * category and builds the views. Tapping a category refills categoryItems with that category's
 * items. Tapping an item toggles its id in selectedIds. Done returns every loaded item whose id is
 * selected. categoryItems is static, so it is shared by every instance, and each onCreate replaces
 * it.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.Field;
import com.dormevo.ixvovex.adapter.PickerBaseAdapter;
import com.dormevo.ixvovex.presenter.BasePresenter;
import com.dormevo.ixvovex.presenter.InventoryItemPickerPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventoryItemPickerActivity extends POSBaseActivity
        implements OnItemClickListener {

    private GridView categoryGrid;
    private ListView itemList;
    /**
     * Selection is kept by item id rather than by row, so it survives category switches and view
     * reuse.
     */
    private Set<Long> selectedIds;
    private List<Field> categories;
    private List<InventoryItem> items;
    private InventoryDTO dto;
    private long selectedCategoryId;
    /**
     * This static list is also the list the item adapter displays, because setItems keeps the
     * reference rather than a copy.
     */
    private static ArrayList<InventoryItem> categoryItems;

    /**
     * A location of 0 or less means no location filter in onDataLoaded.
     */
    private long locationId;

    private int gridWidth = 0;
    private int columnWidth = 0;
    private int slotCount = 0;

    /**
     * Added per column in raw pixels, without the density scaling applied to the column width.
     */
    private final int spacing = 12;
    private ItemAdapter itemAdapter;
    private CategoryAdapter categoryAdapter;
    private TextView emptyView;

    /**
     * Each call builds a new presenter through createPresenter.
     */
    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * An empty list gives an empty id array and nothing preselected. The result reaches the
     * fragment's onActivityResult with request code 10.
     */
    public static void start(Fragment fragment, List<InventoryOperationItem> ios, long locationId) {
        long[]  id = new long[ios.size()];
        for(int i = 0; i < ios.size(); i++){
            id[i] = ios.get(i).getItemId();
        }
        Intent intent = new Intent(fragment.getActivity(),
                InventoryItemPickerActivity.class);
        intent.putExtra("pickID", id);
        intent.putExtra("location", locationId);
        fragment.startActivityForResult(intent, 10);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_picker);

        setTitle(R.string.prefItemTitle);

        // A missing "location" extra gives 0, which turns the location filter off.
        locationId = getIntent().getLongExtra("location", 0);
        long[] id = getIntent().getLongArrayExtra("pickID");

        categoryItems = new ArrayList<>();

        selectedIds = new HashSet<>();
        // getLongArrayExtra returns null when "pickID" is absent; the picker then starts with
        // nothing selected.
        if (id != null) {
            for (long value : id) {
                selectedIds.add(value);
            }
        }
        // The cast succeeds only if basePresenter is the InventoryItemPickerPresenter that
        // createPresenter builds.
        InventoryItemPickerPresenter inventoryItemPickerPresenter = (InventoryItemPickerPresenter) basePresenter;
        inventoryItemPickerPresenter.loadData();
    }

    /**
     * Runs from onDataLoaded rather than onCreate, because the grid setup and both adapters read
     * categories and items, which exist only after loading.
     */
    private void initViews() {
        categoryGrid = (GridView) findViewById(R.id.gridview_category);
        itemList = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.emptyView);

        categoryGrid.setOnItemClickListener(this);

        categoryAdapter = new CategoryAdapter();

        // Sizing happens before setAdapter, so the grid is laid out with its final column count
        // and width.
        setupCategoryGrid();

        categoryGrid.setAdapter(categoryAdapter);

        // The adapter starts with an empty list whatever is passed here; refreshItems gives it
        // categoryItems.
        itemAdapter = new ItemAdapter(this, items);


        itemList.setAdapter(itemAdapter);

        itemList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categoryItems, which is the same list the adapter displays
                // after setItems, so the row and the item match.
                InventoryItem item = categoryItems.get(position);
                if (selectedIds.contains(item.getId())) {
                    selectedIds.remove(item.getId());
                } else {
                    selectedIds.add(item.getId());
                }
                refreshItems();
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The category grid's position indexes categories, the list CategoryAdapter draws.
        selectedCategoryId = categories.get(position).getId();

        categoryItems.clear();
        for (InventoryItem item : items) {
            if (item.getCategoryId() == selectedCategoryId) {
                categoryItems.add(item);
            }
        }
        // Redraws the grid so the highlight moves to the newly selected category.
        categoryAdapter.notifyDataSetChanged();
        refreshItems();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Done walks all loaded items, not only the current category, so choices made in other
        // categories are returned too. Ids that match no loaded item are dropped, and results keep
        // the order of items.
        switch (item.getItemId()) {

            case R.id.menu_done:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<InventoryItem> inventoryItems = new ArrayList<>();

                for (InventoryItem i: items) {
                    if (this.selectedIds.contains(i.getId())){
                        inventoryItems.add(i);
                    }
                }

                bundle.putParcelableArrayList("bundleItemPicker", inventoryItems);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions; the category id itself is read from categories.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {


            Field f = (Field) getItem(position);

            CategoryViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.category_item_picker, parent, false);
                holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.valOrdersName);
                holder.buttonLayout = (LinearLayout) convertView
                        .findViewById(R.id.buttonItemLayout);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            holder.nameView.setBackgroundColor(getResources().getColor(android.R.color.white));
            holder.nameView.setTextColor(Color.BLACK);
            holder.nameView.setText(f.getName());

            // The selected category gets the highlight background; every other row gets the white
            // one.
            if(selectedCategoryId == categories.get(position).getId()){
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
     * When the current category is empty, the list is hidden and the empty view shown, and the
     * adapter is left as it was.
     */
    private void refreshItems() {


        if(categoryItems.size() > 0) {
            itemAdapter.setItems(categoryItems);
            itemAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            itemList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.GONE);
        }
    }

    class ItemAdapter extends PickerBaseAdapter {


        /**
         * setItems stores the caller's list rather than copying it, so later changes to that list
         * reach the adapter once notifyDataSetChanged is called.
         */
        private List<InventoryItem> displayedItems = new ArrayList<>();

        ItemAdapter(Context context, List<InventoryItem> items) {
            super(context);
        }

        void setItems(List<InventoryItem> items) {
            displayedItems = items;
        }

        @Override
        public int getCount() {
            return displayedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            ItemViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.picker_item_item, parent, false);
                holder = new ItemViewHolder();

                holder.nameView = (TextView) v.findViewById(R.id.valName);
                holder.priceView = (TextView) v.findViewById(R.id.valPrice);
                holder.checkBox = (CheckedTextView) v.findViewById(R.id.check);
                v.setTag(holder);
            } else {
                holder = (ItemViewHolder) v.getTag();
            }
            InventoryItem item = (InventoryItem) getItem(pos);
            holder.nameView.setText(item.getItemName());
            // The checked state is read from selectedIds on each bind, so reused rows never carry
            // over another item's check mark.
            holder.checkBox.setChecked(selectedIds.contains(item.getId()));
            return v;
        }

        class ItemViewHolder {
            TextView nameView;
            TextView priceView;
            CheckedTextView checkBox;
        }
    }

    /**
     * Requires a "serviceData" entry holding an InventoryDTO with at least one category, or get(0)
     * throws IndexOutOfBoundsException.
     */
    public void onDataLoaded(Map<String, Object> result) {
        dto = (InventoryDTO) result.get("serviceData");
        categories = dto.getCategorys();
        selectedCategoryId = categories.get(0).getId();

        items = dto.getItems();
        if(locationId > 0 ){
            // Items are removed through the iterator, because removing from the list inside a
            // for-each loop throws ConcurrentModificationException. For example, with locationId 3
            // and items at locations 3, 5 and 3, two items remain. This edits the DTO's own list.
            for(Iterator<InventoryItem> itor = items.iterator(); itor.hasNext();) {
                if(itor.next().getLocationId() != locationId) {
                    itor.remove();
                }
            }
        }


        selectedCategoryId = categories.get(0).getId();

        // categoryItems is cleared before it is filled, so each load starts from an empty list.
        categoryItems.clear();
        for (InventoryItem item : items) {
            if (item.getCategoryId() == selectedCategoryId) {
                categoryItems.add(item);
            }
        }
        // Each load builds new adapters and a new click listener.
        initViews();
        refreshItems();

    }

    // Lays out all categories in a single row of fixed-width columns
    private void setupCategoryGrid() {
        // Gives the grid one column per category, so all categories sit in a single row. For
        // example, 4 categories at density 2.0 give a 320-pixel column and a grid 4 × (12 + 320) =
        // 1328 pixels wide.
        int available = categories.size();
        int requested = 160;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scaledWidth = requested * displayMetrics.density;
        int totalWidth = (int) (available * (spacing + scaledWidth));

        gridWidth = totalWidth;
        columnWidth = (int) scaledWidth;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        categoryGrid.setLayoutParams(params);
        categoryGrid.setColumnWidth(columnWidth);
        // NO_STRETCH keeps every column at the computed width instead of spreading them to fill
        // spare space.
        categoryGrid.setStretchMode(GridView.NO_STRETCH);
        categoryGrid.setNumColumns(available);
    }

    protected InventoryItemPickerPresenter createPresenter() {
        return new InventoryItemPickerPresenter(this);


    }
}
