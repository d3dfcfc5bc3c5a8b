/*
 * Builds the grid version of the item selection screen. onCreateView inflates a layout with the
 * categories either on top or at the side, depending on the helper setting. setupRecyclerViews
 * runs after the base class has loaded categories and grouped their items, and wires a category
 * grid and an item grid. selectedCategoryIndex decides which category's items fill the item grid.
 * updateItemList refreshes ordered quantities and rebinds that grid.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.ResourceIdsA;

import ui.ViewUtil;

import app.adapter.ItemGridAdapter;

import java.util.List;

/**
 * This is a fragment that allows a user to select item
 */
public class GridItemSelectFragment extends ItemSelectFragment {

    /**
     * Restores the selection from the stored category index. It falls back to 0 when the saved value points
     * past the current categories, such as index 5 with three categories.
     */
    @Override
    public void setupRecyclerViews() {
        //restore the selected category
        selectedCategoryIndex = helper.getCategoryIndex();
        int categoryCount = categories.size();
        // With no categories the bound is -1, so any stored index resets to 0, and the item grid
        // setup below is skipped.
        if (selectedCategoryIndex > categoryCount - 1) {
            selectedCategoryIndex = 0;
        }

            /*
             * category list
             */
        categoryRecycler = (RecyclerView) rootView.findViewById(ResourceIds.rvCategory);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        categoryRecycler.setHasFixedSize(true);

        // categories on top use several columns, otherwise a single one
        if (helper.isCategoryOrientation()) {
            int categoryWidth = (int) resources.getDimension(ResourceIdsA.categoryWidth);
            // Categories on top fill the full width with no side area; for example, a 1200 px
            // screen with 200 px categories gives 1200/200 + 0.5 = 6.5, truncated to 6 columns.
            int categoryNum = calculateColumnCount(orderActivity, 0, categoryWidth);
            categoryRecycler.setLayoutManager(new GridLayoutManager(orderActivity, categoryNum));
        } else {
            categoryRecycler.setLayoutManager(new GridLayoutManager(orderActivity, 1));
        }
        // Both divider orientations are added so grid cells are separated along rows and columns.
        categoryRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));
        categoryRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));
        // category adapter
        categoryAdapter = new CategoryAdapter(categories);
        categoryRecycler.setAdapter(categoryAdapter);

            /*
             * item list
             */
        itemRecycler = (RecyclerView) rootView.findViewById(ResourceIds.rvItem);
        itemRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));
        itemRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));

        if (!categories.isEmpty()) {
            // A configured column count wins; 0 means the count is derived from the screen width.
            int columnCount = helper.getDisplayItemColumns();
            if (columnCount == 0) {
                // Side categories take their width out of the space for items; for example, (1280
                // - 200) / 180 + 0.5 = 6.5 gives 6 columns.
                int sideWidth = (helper.isCategoryOrientation() ? 0 : (int) resources.getDimension(ResourceIdsA.categoryWidth));
                int itemWidth = (int) resources.getDimension(ResourceIdsA.itemWidth);
                columnCount = calculateColumnCount(orderActivity, sideWidth, itemWidth);
            }
            itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, columnCount));

            // Item quantities are recounted against the current order before binding, so each cell
            // shows how many of that item are already ordered.
            List<Item> list = refreshOrderQty(itemsByCategory.get(categories.get(selectedCategoryIndex).getId()));
            itemAdapter = new ItemGridAdapter(orderActivity, orderActivity.getCurrentOrderType());
            itemAdapter.setItems(list, categories.get(selectedCategoryIndex));
            itemRecycler.setAdapter(itemAdapter);
        }
    }

    /**
     * Expects itemAdapter to exist, which setupRecyclerViews creates only when at least one
     * category exists.
     */
    @Override
    public void updateItemList(List<Item> list) {
        List<Item> newList = refreshOrderQty(list);
        itemAdapter.setItems(newList, categories.get(selectedCategoryIndex));
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Any views already in the container are removed before the new layout is inflated into
        // it.
        if (container != null) {
            container.removeAllViews();
        }
        if (helper.isCategoryOrientation()) {
            rootView = inflater.inflate(LayoutIds2.fragmentItemSelectTop, container, false);
        } else {
            rootView = inflater.inflate(LayoutIds2.fragmentItemSelectSide, container, false);
        }
        ViewUtil.setupView(rootView.findViewById(ResourceIds.layoutContent));
        return rootView;
    }
}
