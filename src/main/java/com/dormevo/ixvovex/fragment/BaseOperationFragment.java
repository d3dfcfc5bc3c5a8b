/*
 * Base for inventory operation screens that keeps two parallel lists, both saved to and restored
 * from instance state: the items chosen in an item picker, and the editable operation lines built
 * from those items. A picker result reaches onItemPickerResult, which rebuilds the lines and keeps
 * edits for items that were already picked. It then calls the subclass's refreshUi and invalidates
 * the options menu, whose save entry shows only while hasPickedItems is true. The host activity
 * supplies the presenter. Subclasses use updateTotal, clearAll and validateOperationItems to show
 * the sum, reset the screen and check the lines before saving.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryOperationHost;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import base.BaseStrings;

import app.common.CommonStrings;

import app.presenter.OperationPresenter;

import com.dormevo.ixvovex.StringIds;

import ui.ViewUtil;

import app.ui.helpers.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseOperationFragment extends BaseFragment {

    protected BaseActivity activity;
    protected InventoryOperationHost host;
    protected OperationPresenter presenter;
    /**
     * Items last returned by the picker; the save menu entry is visible only while this list is
     * non-empty.
     */
    protected final List<Item> pickedItems = new ArrayList<>();
    /**
     * One line per picked item, carrying the quantity, cost and amount the user edits; updateTotal
     * sums the amounts and validateOperationItems checks the quantities.
     */
    protected final List<InventorySIOperationItem> operationItems = new ArrayList<>();
    protected Spinner spinner;
    protected RecyclerView itemList;
    protected EditText noteInput;
    protected TextView emptyView;
    protected LinearLayout footer;

    protected TextView totalText;

    protected NumberFormatter currencyFormatter;

    /**
     * Registered in a field initializer so registration happens before the fragment reaches
     * CREATED, which registerForActivityResult requires.
     */
    protected final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new app.ui.FragmentResultCallback(this));

    /**
     * Ignores cancelled results and results without data. A picked item that already has a line
     * keeps a clone of that line, so its edited values survive re-picking. A new item gets a fresh
     * line seeded with the item's name and cost, and lines for items no longer picked are dropped.
     * Example: lines for items 1 and 2, then a pick of 2 and 3, gives a cloned line for 2 and a
     * new line for 3.
     */
    public void onItemPickerResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            ArrayList<Item> selected = result.getData().getExtras()
                    .getParcelableArrayList("bundleItemPicker");
            pickedItems.clear();
            pickedItems.addAll(selected);

            // Index the current lines by item id before operationItems is cleared below.
            Map<Long, InventorySIOperationItem> itemMap = buildItemMap(operationItems);
            List<InventorySIOperationItem> newList = new ArrayList<>();

            for (Item item : selected) {
                if (itemMap.containsKey(item.getId())) {
                    newList.add(itemMap.get(item.getId()).clone());
                } else {
                    InventorySIOperationItem operationItem = new InventorySIOperationItem();
                    operationItem.setItem(item);
                    operationItem.setItemName(item.getName());
                    operationItem.setCost(item.getCost());
                    newList.add(operationItem);
                }
            }

            operationItems.clear();
            operationItems.addAll(newList);
            // refreshUi redraws from the new lines; invalidating the menu reruns onPrepareMenu so
            // the save entry follows hasPickedItems.
            refreshUi();
            activity.invalidateOptionsMenu();

            // Only for InventoryOperationFragment2, the spinner is disabled after a successful
            // pick; nothing in this class enables it again.
            if (this instanceof InventoryOperationFragment2) {
                spinner.setEnabled(false);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting context must implement InventoryOperationHost, or this cast throws.
        host = (InventoryOperationHost) context;
    }

    /**
     * Subclasses implement the redraw; it is called at the end of onCreateView, after each
     * accepted pick and from clearAll.
     */
    protected abstract void refreshUi();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // host was set in onAttach, which runs before this callback.
        presenter = host.getPresenter();

        // The provider is tied to the view lifecycle and is active only while RESUMED, so it goes
        // away with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.operation, menu);
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
                MenuItem item = menu.findItem(ViewIds.menuSave);
                if (item != null) {
                    // Save is shown only when at least one item has been picked.
                    item.setVisible(hasPickedItems());
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                // Returning false leaves every menu selection, save included, to other handlers.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are restored only on recreation, under the keys onSaveInstanceState writes; a
        // missing list leaves that list empty.
        if (savedInstanceState != null) {
            ArrayList<Item> items = savedInstanceState.getParcelableArrayList("itemList");
            if (items != null) {
                pickedItems.addAll(items);
            }

            ArrayList<InventorySIOperationItem> operationItemList = savedInstanceState.getParcelableArrayList("operationItemList");
            if (operationItemList != null) {
                operationItems.addAll(operationItemList);
            }
        }

        // Built from the company's currency sign, its position and the number of decimal places;
        // updateTotal formats with it.
        currencyFormatter = new NumberFormatter(
                company.getCurrencySign(),
                company.getCurrencyPosition(),
                company.getDecimalPlace());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentOperation, container, false);
        ViewUtil.setup(view.findViewById(ViewIds.contentLayout));
        emptyView = (TextView) view.findViewById(ViewIds.emptyView);
        totalText = (TextView) view.findViewById(ViewIds.total);
        noteInput = (EditText) view.findViewById(ViewIds.noteInput);
        spinner = (Spinner) view.findViewById(ViewIds.spinner);

        itemList = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(itemList, activity);
        emptyView = (TextView) view.findViewById(ViewIds.emptyView);
        footer = (LinearLayout) view.findViewById(ViewIds.footerLayout);

        // Drawing only after all views are bound lets restored lists appear right away.
        refreshUi();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The casts hold because both fields are created as ArrayList instances.
        outState.putParcelableArrayList("itemList", (ArrayList<? extends Parcelable>) pickedItems);
        outState.putParcelableArrayList("operationItemList", (ArrayList<? extends Parcelable>) operationItems);
    }

    // --- Shared state utility methods ---

    protected Map<Long, InventorySIOperationItem> buildItemMap(List<InventorySIOperationItem> items) {
        // Keyed by item id; if two lines share an item id, the later line wins.
        Map<Long, InventorySIOperationItem> map = new HashMap<>();
        for (InventorySIOperationItem item : items) {
            map.put(item.getItem().getId(), item);
        }
        return map;
    }

    public void updateTotal() {
        // Sums the line amounts as a double. Example: amounts 2.5 and 4.0 give 6.5, shown as the
        // total label directly followed by the formatted figure.
        double total = 0;
        for (InventorySIOperationItem item : operationItems) {
            total += item.getAmount();
        }
        totalText.setText(getString(StringIds.total) + currencyFormatter.format(total));
    }

    public boolean hasPickedItems() {
        return pickedItems.size() > 0;
    }

    /**
     * Resets the lines, the picks and the note, then redraws and refreshes the menu so that save
     * is hidden again.
     */
    public void clearAll() {
        operationItems.clear();
        pickedItems.clear();
        noteInput.setText("");
        refreshUi();
        activity.invalidateOptionsMenu();
    }

    public boolean validateOperationItems() {
        // Rejects an empty list, then any line whose quantity is exactly zero. The first failure
        // stops the check with a long toast, and negative quantities pass.
        if(operationItems.size() == 0) {
            Toast.makeText(context, BaseStrings.errorNoItem, Toast.LENGTH_LONG).show();
            return false;
        }
        for (InventorySIOperationItem item : operationItems) {
            if(item.getQty() == 0) {
                Toast.makeText(context, CommonStrings.errorZeroQty, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }
}
