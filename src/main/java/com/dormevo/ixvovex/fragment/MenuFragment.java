/*
 * Builds the ordering menu: a horizontal strip of categories and a grid of the chosen category's
 * items, with subclasses giving the grid's column count. Categories are loaded once through
 * OrderGateway when the view is made. The selected index is shared by both adapters, so a category
 * tap redraws both. Item cells show name, price and how much of the item is already among the
 * listener's ordering items. Tapping an item, or a search result from showSearch, builds an
 * OrderItem of quantity one and either adds it through the listener at once or first opens
 * ModifierSelectFragment and adds it only on confirm.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.SimpleTextWatcher;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;

import app.facade.OrderGateway;
import app.ui.helpers.NumberFormatter;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.pos.bean.Company;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a take-order screen: the categories, and the items of the chosen one. Tapping an
 * item adds one of it to the order, after its modifiers where it asks for them; an item shows how
 * many of it the new items hold.
 */
public abstract class MenuFragment extends TakeOrderFragment {

    /**
     * Replaced in onCreateView; both adapters and the search read this list.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Index into categories of the category shown; it starts at 0, so the first category shows
     * first.
     */
    private int selected;
    private RecyclerView itemGrid;
    private final ItemAdapter itemAdapter = new ItemAdapter();
    /**
     * Built from the company's currency sign, currency position and decimal places, and used for
     * item prices in the grid.
     */
    private NumberFormatter priceFormat;

    /**
     * Columns of the item grid.
     */
    protected abstract int columns();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_order_menu, container, false);
        Company company = POSApp.getInstance().getCompany();
        priceFormat = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        // Categories are read once each time the view is made, so later menu changes show only
        // after the view is made again.
        categories = new OrderGateway(requireContext()).listCategories();

        RecyclerView categoryList = view.findViewById(R.id.rvCategory);
        categoryList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        categoryList.setAdapter(new CategoryAdapter());

        itemGrid = view.findViewById(R.id.rvItem);
        // columns() is called while the view is being built, so a subclass may read the context
        // but not this fragment's views.
        itemGrid.setLayoutManager(new GridLayoutManager(requireContext(), columns()));
        itemGrid.setAdapter(itemAdapter);
        return view;
    }

    private List<Item> items() {
        // Guards the case of no categories, so the item adapter reports 0 items instead of failing
        // on get(0).
        return categories.isEmpty() ? new ArrayList<>() : categories.get(selected).getItemList();
    }

    /**
     * Redraws the item whose view this is.
     */
    public void updateItemView(View v) {
        // The holder is looked up from the clicked view rather than kept, because RecyclerView may
        // have bound it to another position since; a view no longer in the grid gives null and
        // nothing is redrawn.
        RecyclerView.ViewHolder holder = itemGrid.findContainingViewHolder(v);
        if (holder != null) {
            itemAdapter.notifyItemChanged(holder.getAdapterPosition());
        }
    }

    /**
     * A search field over all the menu's items, dropped down from the anchor; a found item is
     * added as a tap on it would.
     */
    public void showSearch(View anchor) {
        View popupView = LayoutInflater.from(requireContext()).inflate(LayoutIds2.popupItemSearch, null);
        EditText searchText = popupView.findViewById(ResourceIds.etPopupSearch);
        ListView results = popupView.findViewById(ResourceIds.lvPopupResult);
        // found and names are filled together, so result row n is found.get(n).
        final List<Item> found = new ArrayList<>();
        final ArrayAdapter<String> names = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        results.setAdapter(names);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        searchText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterChanged(Editable s) {
                // Matching ignores case and surrounding spaces; empty text matches nothing, so
                // clearing the field empties the results. For example, "  Tea " becomes "tea" and
                // matches "Green Tea".
                String text = s.toString().trim().toLowerCase();
                found.clear();
                names.clear();
                // Every category is searched, not just the chosen one.
                for (Category category : categories) {
                    for (Item item : category.getItemList()) {
                        if (!text.isEmpty() && item.getName().toLowerCase().contains(text)) {
                            found.add(item);
                            names.add(item.getName());
                        }
                    }
                }
            }
        });
        results.setOnItemClickListener((parent, view, position, id) -> {
            Item item = found.get(position);
            // The item's own category is found by id, since a search hit may lie outside the
            // chosen category; that category goes into createOrderItem.
            for (Category category : categories) {
                if (category.getId() == item.getCategoryId()) {
                    OrderItem orderItem = PosUtils.createOrderItem(category, item, 1);
                    // The single bar evaluates both sides; modifiers open when any group minimum
                    // is positive or the item is marked to pop up its modifiers.
                    if (PosUtils.hasPositiveValue(item.getModifierGroupMinQtys()) | item.isModifierPopup()) {
                        ModifierSelectFragment modifiers = new ModifierSelectFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundleOrderItem", orderItem);
                        modifiers.setArguments(bundle);
                        // The item goes on the order only once the modifier dialog is confirmed.
                        modifiers.setConfirmListener(() -> listener.addItemToOrder(item, orderItem));
                        modifiers.show(getParentFragmentManager(), "dialog");
                    } else {
                        listener.addItemToOrder(item, orderItem);
                    }
                }
            }
            // The popup closes after a pick, whether or not the item was added yet.
            window.dismiss();
        });
        window.showAsDropDown(anchor);
    }

    public void refreshLoadedMenuItems() {
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Shared cell for both lists: the platform's one-line list item.
     */
    private static TextView cell(ViewGroup parent) {
        TextView text = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return text;
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = cell(parent);
            // Wrap-content sizing lets the categories sit side by side in the horizontal strip.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            text.setText(categories.get(position).getName());
            // Marks the chosen category so its selected-state styling shows.
            text.setSelected(position == selected);
            text.setOnClickListener(v -> {
                // Reads the holder's current position rather than the one it was bound at, since
                // positions can shift after binding.
                selected = holder.getAdapterPosition();
                // Both adapters are redrawn: the strip for the new highlight, and the grid for the
                // new category's items.
                notifyDataSetChanged();
                itemAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(cell(parent)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Item item = items().get(position);
            // Sums the quantities of every ordering line with this item's id; for example, lines
            // of 1 and 2 give "x3", and with 0 nothing is appended.
            double ordered = 0;
            for (OrderItem oi : listener.getOrderingItems()) {
                if (oi.getItemId() == item.getId()) {
                    ordered += oi.getQty();
                }
            }
            String text = item.getName() + "  " + priceFormat.format(item.getPrice());
            if (ordered > 0) {
                text += "  x" + app.util.NumberUtils.formatQuantity(ordered);
            }
            ((TextView) holder.itemView).setText(text);
            holder.itemView.setOnClickListener(v -> {
                // Uses the selected category, which is the one whose items the grid is showing.
                OrderItem orderItem = PosUtils.createOrderItem(categories.get(selected), item, 1);
                if (PosUtils.hasPositiveValue(item.getModifierGroupMinQtys()) | item.isModifierPopup()) {
                    // The modifiers are chosen first, as on the table order screen; the item goes
                    // on the order once they are confirmed.
                    ModifierSelectFragment modifiers = new ModifierSelectFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundleOrderItem", orderItem);
                    modifiers.setArguments(bundle);
                    modifiers.setConfirmListener(() -> {
                        listener.addItemToOrder(item, orderItem);
                        // Redraws this cell so its ordered count includes the new line.
                        updateItemView(v);
                    });
                    modifiers.show(getParentFragmentManager(), "dialog");
                } else {
                    listener.addItemToOrder(item, orderItem);
                    updateItemView(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items().size();
        }
    }
}
