/*
 * Filters items by category and warehouse location and lets each shown item's location be
 * reassigned. onCategoriesLoaded fills both filter spinners, each with an extra leading "all"
 * entry, and calls refreshItems. That method rebuilds filteredItems and a fresh ItemAdapter, and
 * spinner changes call it again. A change in a row's location spinner, or applying one location to
 * every shown item, edits the shared Item objects, flags them picked, and invalidates the options
 * menu so the confirm action appears only while a picked item exists. Confirming passes the picked
 * items to a ConfirmActionCallback, and submitItems sends a list to the presenter.
 */
package app.ui;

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

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.TextListAdapter;
import app.dialog2.ConfirmDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.order.util.OrderItemUtils;
import app.order.util.WindowInsetsHelper;
import app.presenter.WarehouseModifyPresenter;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IsMgrWarehouseModifyActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WarehouseItemsFragment extends BaseFragment2 {

    private IsMgrWarehouseModifyActivity activity;
    private WarehouseModifyPresenter presenter;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView countText;
    private Spinner warehouseSpinner;
    private Spinner fieldSpinner;

    /**
     * Filled by onCategoriesLoaded; categories and categoryNames stay null until then.
     */
    private List<Category> categories;
    /**
     * Read from the fragment arguments in onCreate. It is the source for the filter spinner, the
     * bulk location picker and every row's location list.
     */
    private List<Field> warehouseFields;
    /**
     * The list currently shown. The adapter, the bulk picker and the picked checks all read it,
     * and it is null until the first refresh.
     */
    private List<Item> filteredItems;
    private Map<Long, String> categoryNames;

    /**
     * Position 0 means all; position n selects element n-1 of categories or warehouseFields.
     */
    private int selectedWarehouseIndex;
    private int selectedFieldIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IsMgrWarehouseModifyActivity, or this cast throws
        // ClassCastException.
        activity = (IsMgrWarehouseModifyActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = activity.getPresenter();
        // Starts loading categories; refreshItems is first called from onCategoriesLoaded, after
        // categories has been set.
        presenter.loadCategories();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The fragment must be created with arguments carrying a parcelable list under this key.
        // getArguments() returns null when none were set, and this call would then throw.
        warehouseFields = getArguments().getParcelableArrayList("bundleInventoryWarehouse");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tick, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_items, container, false);

        WindowInsetsHelper.installImeBottomInset(
                view.findViewById(R.id.rvListContainer));

        warehouseSpinner = view.findViewById(R.id.spCategory);
        fieldSpinner = view.findViewById(R.id.spField);
        recyclerView = view.findViewById(R.id.rvList);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);
        emptyView = view.findViewById(R.id.tvEmpty);
        countText = view.findViewById(R.id.tvTime);

        View bPicker = view.findViewById(R.id.bTime);
        View bSubmit = view.findViewById(R.id.bSubmit);

        // Both buttons share one CompanyDialogClickListener built around this fragment.
        View.OnClickListener clickListener = new CompanyDialogClickListener(this);
        bPicker.setOnClickListener(clickListener);
        bSubmit.setOnClickListener(clickListener);

        warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An event at the already stored position is ignored, so the spinner's initial
                // report of position 0 after an adapter is set does not add a second refresh to
                // the one in onCategoriesLoaded.
                if (selectedWarehouseIndex != position) {
                    selectedWarehouseIndex = position;
                    refreshItems();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fieldSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedFieldIndex != position) {
                    selectedFieldIndex = position;
                    refreshItems();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A confirm dialog opens only when at least one shown item is picked; otherwise a toast
        // reports that nothing changed.
        if (id == R.id.menu_confirm) {
            List<Item> picked = getPickedItems();
            if (!picked.isEmpty()) {
                ConfirmDialog.showConfirm(activity, activity.getTitle(),
                        com.dormevo.ixvovex.R.string.msgConfirmSubmit,
                        new ConfirmActionCallback(this, picked));
            } else {
                Toast.makeText(activity, com.dormevo.ixvovex.R.string.noItemChanged, Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_confirm);
        if (item != null) {
            // refreshItems, applyLocation and the row spinners call invalidateOptionsMenu, so this
            // visibility check reruns after each change.
            item.setVisible(hasPickedItems());
        }
    }

    /**
     * When any item remains, a new ItemAdapter is installed. When none remain, the list is hidden
     * and the previous adapter is left in place.
     */
    private void refreshItems() {
        filteredItems = getFilteredItems();
        if (!filteredItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new ItemAdapter(activity));
            countText.setText(String.format(Locale.getDefault(), "%d items", filteredItems.size()));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            countText.setText(String.format(Locale.getDefault(), "%d items", 0));
        }
        activity.invalidateOptionsMenu();
    }

    private List<Item> getFilteredItems() {
        List<Item> items = new ArrayList<>();
        // Index 0 merges the item lists of every category; index n takes only categories.get(n-1),
        // so index 2 reads the second category.
        if (selectedWarehouseIndex == 0) {
            for (Category category : categories) {
                items.addAll(category.getItemList());
            }
        } else {
            items.addAll(categories.get(selectedWarehouseIndex - 1).getItemList());
        }
        // Field index n keeps only items whose location id equals that of
        // warehouseFields.get(n-1). The list holds the same Item objects the categories hold, so
        // later edits reach them too.
        if (selectedFieldIndex > 0 && !items.isEmpty()) {
            long fieldId = warehouseFields.get(selectedFieldIndex - 1).getId();
            Iterator<Item> iterator = items.iterator();
            while (iterator.hasNext()) {
                Item item = iterator.next();
                if (item.getLocationId() != fieldId) {
                    iterator.remove();
                }
            }
        }
        return items;
    }

    void showLocationPicker(View view) {
        if (filteredItems == null || filteredItems.isEmpty()) {
            return;
        }

        // Unlike the row spinners, this list has no blank entry, so the chosen index maps straight
        // into fields.
        List<Field> fields = OrderItemUtils.cloneFields(warehouseFields);
        String[] fieldNames = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            fieldNames[i] = fields.get(i).getName();
        }
        new MaterialAlertDialogBuilder(activity)
                .setTitle(com.dormevo.ixvovex.R.string.selectLocation)
                .setItems(fieldNames, new DialogItemClickRelay(this, fields))
                .show();
    }

    /**
     * Every shown item at a different location is moved to the chosen field and flagged picked.
     * Items already at that location stay unflagged.
     */
    void applyLocation(List<Field> fields, DialogInterface dialog, int which) {
        long fieldId = fields.get(which).getId();
        for (Item item : filteredItems) {
            if (item.getLocationId() != fieldId) {
                item.setLocationId((int) fieldId);
                item.setPicked(true);
            }
        }
        // Rebinding every row makes each row spinner reselect its item's new location.
        recyclerView.getAdapter().notifyDataSetChanged();
        activity.invalidateOptionsMenu();
    }

    void submitItems(List<Item> items) {
        presenter.updateCategoryItems(items);
    }

    /**
     * Returns false before the first refresh, while filteredItems is still null.
     */
    public boolean hasPickedItems() {
        if (filteredItems != null) {
            for (Item item : filteredItems) {
                if (item.isPicked()) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Item> getPickedItems() {
        // Works on a copy, so removing unpicked entries does not shorten the shown list.
        List<Item> items = new ArrayList<>(filteredItems);
        Iterator<Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isPicked()) {
                iterator.remove();
            }
        }
        return items;
    }

    /**
     * Rebuilds categories, the id-to-name map used for row labels, and both spinner adapters. The
     * leading "all" entry in each spinner is why the filter indices are offset by one.
     */
    public void onCategoriesLoaded(ApiResponse<List<Category>> response) {
        categories = response.getData();
        categoryNames = new HashMap<>();
        for (Category category : categories) {
            categoryNames.put(category.getId(), category.getName());
        }

        List<String> warehouseItems = PosUtils.getCategoryNames(categories);
        warehouseItems.add(0, getString(com.dormevo.ixvovex.R.string.allCategories));
        warehouseSpinner.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, warehouseItems));

        List<String> fieldNames = PosUtils.getFieldNames(warehouseFields);
        fieldNames.add(0, getString(com.dormevo.ixvovex.R.string.allLocations));
        fieldSpinner.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, fieldNames));

        refreshItems();
    }

    /**
     * Lists filteredItems. fields clones warehouseFields with a blank entry of id 0 at position 0,
     * so spinner position i maps to fields.get(i), and an item whose location matches no field
     * shows blank.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<ItemAdapter.ItemViewHolder> {

        private final List<Field> fields;

        public ItemAdapter(Context context) {
            super(context);
            this.fields = OrderItemUtils.cloneFields(warehouseFields);
            fields.add(0, new Field(0L, ""));
        }

        @Override
        protected void onBindItem(final ItemViewHolder holder, int position) {
            final Item item = filteredItems.get(position);
            holder.nameText.setText(item.getName());
            // An item whose category id is missing from categoryNames gets an empty label.
            holder.categoryText.setText(categoryNames.containsKey(item.getCategoryId())
                    ? categoryNames.get(item.getCategoryId())
                    : "");

            TextListAdapter<Field> fieldAdapter = new TextListAdapter<Field>(fields, activity) {
                @Override
                public void bindText(TextView view, int position) {
                    view.setText(fields.get(position).getName());
                }
            };
            // The listener is attached before setAdapter and setSelection. The callback they
            // trigger reports the item's own location, or the blank entry when no field matches
            // it, so the checks below make it a no-op instead of flagging the item.
            holder.fieldSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                    // Example: with fields [blank 0, A 3, B 5] and an item at 5, the bind selects
                    // position 2 and the callback sees no change. Choosing A later sets location
                    // 3, flags the item and refreshes the menu.
                    int fieldId = (int) fields.get(position).getId();
                    if (fieldId != item.getLocationId()) {
                        item.setLocationId(fieldId);
                        item.setPicked(true);
                        activity.invalidateOptionsMenu();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            holder.fieldSpinner.setAdapter(fieldAdapter);

            // There is no break, so the last field with a matching id wins. When none matches, the
            // spinner stays on the blank entry that setAdapter selects.
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i).getId() == item.getLocationId()) {
                    holder.fieldSpinner.setSelection(i);
                }
            }
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.list_item_inventory_warehouse, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count reads filteredItems directly, so the adapter must be replaced or notified
            // whenever that list changes.
            return filteredItems.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {

            final TextView nameText;
            final TextView categoryText;
            final Spinner fieldSpinner;

            ItemViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tvName);
                categoryText = itemView.findViewById(R.id.tvCategory);
                fieldSpinner = itemView.findViewById(R.id.spField);
            }
        }
    }
}
