/*
 * Lists items filtered by category and warehouse and lets the user move them to another warehouse.
 * An item is moved either through its row's spinner or, for all shown items at once, through a
 * dialog. onDataLoaded receives the categories and fills both spinners, while the warehouses come
 * from the fragment arguments. updateView rebuilds the filtered items list that the adapter, the
 * bulk move and the menu all read. Any item whose location changes is flagged as picked. The Save
 * menu item shows only while some shown item is picked, and after confirmation only the picked
 * items go to the presenter's updateItems.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.InventorySimpleLocationActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.TextListAdapter;
import app.presenter.InventoryLocationPresenter2;
import app.order.util.OrderItemUtils;
import ui.ViewUtil;

import dialog.ButtonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WarehouseItemFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private Spinner categorySpinner;
    private Spinner warehouseSpinner;
    private TextView emptyView;
    private TextView countView;
    private InventorySimpleLocationActivity activity;
    private InventoryLocationPresenter2 presenter;

    /**
     * Spinner positions. Position 0 means all categories or all warehouses, and a position p above
     * 0 maps to entry p-1 in categories or warehouses because of the leading "all" entry.
     */
    private int categoryIndex;
    private int warehouseIndex;
    private List<Category> categories;
    /**
     * The items shown now, replaced on every updateView. Null until the first update.
     */
    private List<Item> items;
    private List<Field> warehouses;
    /**
     * Category id to name, used for the category label on each row.
     */
    private Map<Long, String> categoryNames;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutIds2.fragmentWarehouseItem, viewGroup, false);

        View toolbar = view.findViewById(ResourceIds.toolbar);
        ViewUtil.setupToolbar(toolbar);

        categorySpinner = view.findViewById(ResourceIds.spinnerCategory);
        warehouseSpinner = view.findViewById(ResourceIds.spinnerLocation);

        recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        emptyView = view.findViewById(ResourceIds.emptyView);

        countView = view.findViewById(ResourceIds.tvCount);

        View warehouseLabel = view.findViewById(ResourceIds.warehouseLabel);
        View warehouseSelector = view.findViewById(ResourceIds.warehouseSelector);
        // Both the label and the selector open the same bulk-move dialog.
        View.OnClickListener warehouseClickListener = this::showWarehouseDialog;
        warehouseLabel.setOnClickListener(warehouseClickListener);
        warehouseSelector.setOnClickListener(warehouseClickListener);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both index fields start at 0, so the position-0 callback that follows setting a
                // spinner adapter does not trigger a rebuild; only a real change of position does.
                if (categoryIndex != position) {
                    categoryIndex = position;
                    updateView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (warehouseIndex != position) {
                    warehouseIndex = position;
                    updateView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = activity.getPresenter();
        // Loading is started here, and the list stays empty until onDataLoaded is called with the
        // categories.
        presenter.load();

        // The menu is bound to the view lifecycle and shown only while the fragment is RESUMED, so
        // it goes away together with the view.
        requireActivity().addMenuProvider(new WarehouseMenuHandler(this),
                getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The host must be an InventorySimpleLocationActivity; any other host throws
        // ClassCastException here.
        this.activity = (InventorySimpleLocationActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set before creation, or getArguments returns null and this line
        // throws.
        warehouses = arguments.getParcelableArrayList("bundleInventoryWarehouse");
    }

    /**
     * Category position 0 merges the items of every category, and position p takes only
     * categories.get(p-1). Example: categoryIndex 2 and warehouseIndex 1 keep those items of
     * categories.get(1) whose location id equals the id of warehouses.get(0).
     */
    private List<Item> buildItemList() {
        final List<Item> items = new ArrayList<>();
        if (categoryIndex == 0) {
            for (Category category : categories) {
                items.addAll(category.getItemList());
            }
        } else {
            items.addAll(categories.get(categoryIndex - 1).getItemList());
        }

        if (warehouseIndex > 0 && !items.isEmpty()) {
            long warehouseId = warehouses.get(warehouseIndex - 1).getId();
            // Filtering works on the new list, so each category's own item list is left unchanged.
            // Removing through the iterator avoids a ConcurrentModificationException.
            for (Iterator<Item> iterator = items.iterator(); iterator.hasNext(); ) {
                Item item = iterator.next();
                if (item.getLocationId() != warehouseId) {
                    iterator.remove();
                }
            }
        }
        return items;
    }

    /**
     * Filters a copy, so items itself keeps the unpicked entries that are still on screen.
     */
    private List<Item> getPickedItems() {
        final List<Item> pickedItems = new ArrayList<>(items);
        for (Iterator<Item> iterator = pickedItems.iterator(); iterator.hasNext(); ) {
            Item item = iterator.next();
            if (!item.isPicked()) {
                iterator.remove();
            }
        }
        return pickedItems;
    }

    /**
     * Moves every shown item to the warehouse tapped in the dialog. Items already at that
     * warehouse keep their picked flag as it was. Moved items stay in the list even when they no
     * longer match the warehouse filter, until updateView runs again.
     */
    private void applyWarehouse(List<Field> sortedEntries, DialogInterface dialogInterface, int index) {
        long warehouseId = sortedEntries.get(index).getId();

        for (Item item : items) {
            if (item.getLocationId() != warehouseId) {
                item.setLocationId((int) warehouseId);
                item.setPicked(true);
            }
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Rebinding makes each row's spinner show its new location, and invalidating the menu lets
        // onPrepareMenu reveal Save.
        adapter.notifyDataSetChanged();

        activity.invalidateOptionsMenu();
    }

    private void showWarehouseDialog(View view) {
        // With no shown items there is nothing to move, so no dialog opens.
        if (items == null || items.isEmpty()) {
            return;
        }

        // names is built from sortedEntries in the same order, so the tapped index selects the
        // matching entry in applyWarehouse.
        List<Field> sortedEntries = OrderItemUtils.cloneFields(warehouses);
        String[] names = new String[sortedEntries.size()];
        for (int index = 0; index < sortedEntries.size(); index++) {
            names[index] = sortedEntries.get(index).getName();
        }

        new MaterialAlertDialogBuilder(activity)
                .setTitle(com.dormevo.ixvovex.R.string.titleChooseWarehouse)
                .setItems(names, (dialogInterface, index) -> applyWarehouse(sortedEntries, dialogInterface, index))
                .show();
    }

    /**
     * Sets a new adapter on every rebuild, so rows bind against the new items list. With 5
     * matching items, for example, the count reads "5 items".
     */
    private void updateView() {
        items = buildItemList();

        if (!items.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new WarehouseItemAdapter(activity));
            countView.setText(String.format(Locale.getDefault(), "%d items", items.size()));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            countView.setText(String.format(Locale.getDefault(), "%d items", 0));
        }

        // Makes onPrepareMenu run again, so Save follows the picked flags of the new list.
        activity.invalidateOptionsMenu();
    }

    public void onDataLoaded(ApiResponse<List<Category>> response) {
        categories = response.getData();
        categoryNames = new HashMap<>();
        for (Category category : categories) {
            categoryNames.put(category.getId(), category.getName());
        }

        List<String> categoryNameList = AppUtils.getCategoryNames(categories);
        // The "all" entries inserted at position 0 are the reason buildItemList subtracts one from
        // each index.
        categoryNameList.add(0, getString(com.dormevo.ixvovex.R.string.allCategories));
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, categoryNameList);
        categorySpinner.setAdapter(categoryAdapter);

        List<String> warehouseNameList = AppUtils.getFieldNames(warehouses);
        warehouseNameList.add(0, getString(com.dormevo.ixvovex.R.string.allWarehouses));
        ArrayAdapter<String> warehouseAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, warehouseNameList);
        warehouseSpinner.setAdapter(warehouseAdapter);

        // Needed because the position-0 selection on the new adapters does not rebuild the list
        // while both indexes are still 0.
        updateView();
    }

    /**
     * Decides whether Save is visible. It returns false before any data has loaded.
     */
    public boolean hasPickedItems() {
        if (items != null) {
            for (Item item : items) {
                if (item.isPicked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, so it reaches the fragment's state only through the reference it holds.
     */
    static class WarehouseMenuHandler implements MenuProvider {

        final WarehouseItemFragment fragment;

        WarehouseMenuHandler(WarehouseItemFragment fragment) {
            this.fragment = fragment;
        }

        private void updateList(List<Item> pickedItems) {
            fragment.presenter.updateItems(pickedItems);
        }

        @Override
        public boolean onMenuItemSelected(@NotNull MenuItem menuItem) {
            if (menuItem.getItemId() != ResourceIds.menuSave) {
                return false;
            }

            // Only picked items are sent. When there are none, a toast says so, and the event
            // still counts as handled.
            final List<Item> pickedItems = fragment.getPickedItems();
            if (pickedItems.isEmpty()) {
                Toast.makeText(fragment.activity, com.dormevo.ixvovex.R.string.msgNoChange, Toast.LENGTH_LONG).show();
                return true;
            }

            Activity parent = fragment.activity;
            CharSequence title = parent.getTitle();
            // Nothing is saved until the user confirms, and the presenter then receives the list
            // captured when Save was tapped.
            ButtonDialog.showTextWithListener(parent, title, com.dormevo.ixvovex.R.string.msgConfirmSave, () -> updateList(pickedItems));

            return true;
        }

        @Override
        public void onCreateMenu(@NotNull Menu menu,@NotNull MenuInflater menuInflater) {
            menuInflater.inflate(StyleIds.warehouseItem, menu);
        }

        @Override
        public void onPrepareMenu(@NotNull Menu menu) {
            MenuProvider.super.onPrepareMenu(menu);

            MenuItem saveItem = menu.findItem(ResourceIds.menuSave);
            if (saveItem != null) {
                // Save is shown only while at least one shown item has a changed location.
                saveItem.setVisible(fragment.hasPickedItems());
            }
        }
    }

    /**
     * Reads the fragment's items field directly, so it has to be replaced, as updateView does,
     * whenever items is reassigned.
     */
    private class WarehouseItemAdapter extends BaseRecyclerAdapter<WarehouseItemAdapter.ItemViewHolder> {

        final private List<Field> fields;

        public WarehouseItemAdapter(Context context) {
            super(context);

            this.fields = OrderItemUtils.cloneFields(warehouses);
            // The blank entry with id 0 at position 0 is what the spinner shows for an item whose
            // location is not among the warehouses.
            fields.add(0, new Field(0, ""));
        }

        @Override
        protected void onBindItem(ItemViewHolder viewHolder, int index) {
            Item item = items.get(index);

            viewHolder.nameView.setText(item.getName());
            long categoryId = item.getCategoryId();
            // An item whose category id is not in the map gets an empty label.
            String categoryName = categoryNames.containsKey(categoryId) ? categoryNames.get(categoryId) : "";
            viewHolder.categoryView.setText(categoryName);

            TextListAdapter<Field> fieldSpinnerAdapter = new TextListAdapter<Field>(fields, activity) {
                @Override
                public void bindText(TextView textView, int position) {
                    textView.setText(fields.get(position).getName());
                }
            };

            // The listener is set before the adapter, so the selection callbacks caused by
            // setAdapter and setSelection also pass through it.
            viewHolder.locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An item whose location is not listed shows the blank entry, and that
                    // bind-time callback leaves the item as it is.
                    if (position == 0) {
                        boolean known = false;
                        for (Field field : fields) {
                            if (field.getId() == item.getLocationId()) {
                                known = true;
                            }
                        }
                        if (!known) {
                            return;
                        }
                    }
                    // For a listed location, the callback caused by setSelection matches the
                    // item's id and changes nothing, so only a user's choice of another entry
                    // moves and picks the item. Picking the blank entry for an item with a listed
                    // location sets its location to 0.
                    int locationId = (int) fields.get(position).getId();

                    if (locationId != item.getLocationId()) {
                        item.setLocationId(locationId);
                        item.setPicked(true);

                        // Lets onPrepareMenu reveal Save now that an item is picked.
                        activity.invalidateOptionsMenu();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            viewHolder.locationSpinner.setAdapter(fieldSpinnerAdapter);

            // The loop does not stop early, so with duplicate ids the last match is selected. With
            // no match, no selection is made here.
            for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {
                if (fields.get(fieldIndex).getId() == item.getLocationId()) {
                    viewHolder.locationSpinner.setSelection(fieldIndex);
                }
            }
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(LayoutIds2.listItemWarehouseItem, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's current items, not a snapshot taken when the adapter was
            // created.
            return items.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView categoryView;
            final Spinner locationSpinner;

            ItemViewHolder(View view) {
                super(view);
                nameView = view.findViewById(ResourceIds.tvItemName);
                categoryView = view.findViewById(ResourceIds.tvCategory);
                locationSpinner = view.findViewById(ResourceIds.spinnerLocation);
            }
        }

    }
}
