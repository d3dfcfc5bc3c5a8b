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

/**
 * Shows a category grid and switches to an item grid for the chosen category.
 */
public class ItemGridFragment2 extends BaseOrderTakeFragment {

    private ItemGridAdapter adapter;

    @Override
    public void setupGrids() {
        // A stored index can be past the end of the list, so it is reset to 0. With no categories,
        // size() - 1 is -1 and the index also ends up 0.
        selectedIndex = posPreferences.getSelectedIndex();
        if (selectedIndex > categories.size() - 1) {
            selectedIndex = 0;
        }

        categoryRecycler = rootView.findViewById(ViewIds.categoryRecycler);

        // A setting of 0 means the column count is fitted to the item cell size.
        int columns = settings.getDisplayItemColumns();
        if (columns == 0) {
            int size = (int) resources.getDimension(DimenRes.itemCellSize);
            columns = computeColumns(context, 0, size);
        }

        categoryRecycler.setVisibility(View.VISIBLE);
        categoryRecycler.setLayoutManager(new GridLayoutManager(context, columns));
        categoryRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
        categoryRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        categoryAdapter = new CategoryAdapter(categories);
        categoryRecycler.setAdapter(categoryAdapter);

        itemRecycler = rootView.findViewById(ViewIds.itemRecycler);
        itemRecycler.setLayoutManager(new GridLayoutManager(context, columns));
        itemRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
        itemRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        itemRecycler.setVisibility(View.GONE);

        // The item adapter exists only when there are categories, and showItems depends on it.
        if (!categories.isEmpty()) {
            adapter = new ItemGridAdapter(context, context.getCurrentOrder());
            int displayItemColumns = settings.getDisplayItemColumns();
            if (displayItemColumns > 0) {
                itemRecycler.setLayoutManager(new GridLayoutManager(context, displayItemColumns));
            } else {
                int size = (int) resources.getDimension(DimenRes.itemCellSize);
                displayItemColumns = computeColumns(context, 0, size);
            }
            // The item grid ends with displayItemColumns columns on both branches.
            itemRecycler.setLayoutManager(new GridLayoutManager(context, displayItemColumns));
            itemRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void showItems(List<Item> items) {
        categoryRecycler.setVisibility(View.GONE);
        itemRecycler.setVisibility(View.VISIBLE);
        // Needs a non-empty category list and a selectedIndex that is valid for it.
        adapter.setItems(items, categories.get(selectedIndex));
        itemRecycler.setAdapter(adapter);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The container is cleared before inflating, so earlier views do not stay beside this
        // layout.
        if (container != null) {
            container.removeAllViews();
        }

        rootView = inflater.inflate(LayoutRes.fragmentItemGrid, container, false);

        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ViewIds.insetContainer));

        return rootView;
    }

    @Override
    public void showCategoryGrid() {
        // Only visibility changes here; the item adapter keeps the last items it was given.
        categoryRecycler.setVisibility(View.VISIBLE);
        itemRecycler.setVisibility(View.GONE);
    }
}
