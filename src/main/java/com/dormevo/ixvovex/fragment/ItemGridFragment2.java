/*
 * Shows the order-taking screen as two grids that take turns on screen: a category grid and an
 * item grid, both using the same column count. setupContent looks up both grids in rootView, which
 * onCreateView inflates, and leaves only the category grid visible. showItems then hides the
 * categories and fills the item grid with the selected category's items, and onOrderChanged
 * switches back to the category grid.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.ItemGridAdapter;
import app.order.util.WindowInsetsHelper;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.DimenRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

public class ItemGridFragment2 extends BaseOrderTakeFragment {

    private ItemGridAdapter adapter;

    @Override
    public void setupContent() {
        selectedIndex = priceHelper.getCategoryIndex();
        // The stored index is clamped: with 3 categories, an index of 3 or more falls back to 0,
        // and with no categories the bound is -1, so any non-negative index becomes 0.
        if (selectedIndex > categories.size() - 1) {
            selectedIndex = 0;
        }

        categoryRecyclerView = rootView.findViewById(ViewIds.categoryRecycler);

        int columns = priceHelper.getDisplayItemColumns();
        // Zero means no column count is configured, so calculateColumns derives one from the item
        // cell dimension.
        if (columns == 0) {
            int size = (int) resources.getDimension(DimenRes.itemCellSize);
            columns = calculateColumns(context, 0, size);
        }

        categoryRecyclerView.setVisibility(View.VISIBLE);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        categoryAdapter = new CategoryAdapter(categories);
        categoryRecyclerView.setAdapter(categoryAdapter);

        itemRecyclerView = rootView.findViewById(ViewIds.itemRecycler);
        itemRecyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        itemRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
        itemRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The item grid stays hidden until showItems makes it visible.
        itemRecyclerView.setVisibility(View.GONE);

        // The item adapter is only created when there is at least one category, and showItems
        // relies on it.
        if (!categories.isEmpty()) {
            adapter = new ItemGridAdapter(posActivity, posActivity.getCurrentOrderType());
            int displayItemColumns = priceHelper.getDisplayItemColumns();
            // A positive configured count is used as is; otherwise the count is computed the same
            // way as for the category grid.
            if (displayItemColumns > 0) {
                itemRecyclerView.setLayoutManager(new GridLayoutManager(context, displayItemColumns));
            } else {
                int size = (int) resources.getDimension(DimenRes.itemCellSize);
                displayItemColumns = calculateColumns(context, 0, size);
            }
            itemRecyclerView.setLayoutManager(new GridLayoutManager(context, displayItemColumns));
            itemRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showItems(List<Item> items) {
        categoryRecyclerView.setVisibility(View.GONE);
        itemRecyclerView.setVisibility(View.VISIBLE);
        // The items are paired with the category at selectedIndex, which setupContent has kept
        // within range of the list.
        adapter.setItems(items, categories.get(selectedIndex));
        itemRecyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Removes whatever the container held before, so only the new grid layout is shown in it.
        if (container != null) {
            container.removeAllViews();
        }

        // attachToRoot is false because the fragment returns this view for the framework to
        // attach.
        rootView = inflater.inflate(LayoutRes.fragmentItemGrid, container, false);

        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ViewIds.insetContainer));

        return rootView;
    }

    @Override
    public void onOrderChanged() {
        // Brings the category grid back so the next choice starts from the categories.
        categoryRecyclerView.setVisibility(View.VISIBLE);
        itemRecyclerView.setVisibility(View.GONE);
    }
}
