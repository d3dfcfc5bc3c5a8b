/*
 * Shows a category grid that switches to an item grid when a category's items arrive, for choosing
 * promotion items. setupRecyclerViews builds both grids with a shared column count and shows only
 * categories. updateItemList switches to the item grid, and refreshItems switches back.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.DimenIds;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

import app.adapter.ItemGridAdapter;

import ui.ViewUtil;

import java.util.List;

/**
 * Specialises ItemSelectFragment with its own layout and an item adapter it keeps in a field.
 */
public class PromotionItemFragment extends ItemSelectFragment {

    private ItemGridAdapter selectedItemAdapter;

    @Override
    public void setupRecyclerViews() {
        // A saved category index beyond the list is reset to 0; for 3 categories an index of 5
        // becomes 0.
        selectedCategoryIndex = helper.getCategoryIndex();
        if (selectedCategoryIndex > categories.size() - 1) {
            selectedCategoryIndex = 0;
        }
        categoryRecycler = rootView.findViewById(ViewIds.rvCategory);
        int columnCount = helper.getDisplayItemColumns();

        // A configured count of 0 means the count is computed from the column-width dimension
        // instead.
        if (columnCount == 0) {
            int resId = (int) resources.getDimension(DimenIds.columnWidth);
            columnCount = calculateColumnCount(orderActivity, 0.0F, resId);
        }
        categoryRecycler.setVisibility(View.VISIBLE);
        categoryRecycler.setLayoutManager(new GridLayoutManager(orderActivity, columnCount));
        categoryRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));
        categoryRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));

        categoryAdapter = new CategoryAdapter(categories);
        categoryRecycler.setAdapter(categoryAdapter);

        itemRecycler = rootView.findViewById(ViewIds.rvItem);
        itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, columnCount));
        itemRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));
        itemRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));
        itemRecycler.setVisibility(View.GONE);
        // The item adapter is created only when there are categories, and updateItemList uses it.
        if (!categories.isEmpty()) {
            selectedItemAdapter = new ItemGridAdapter(orderActivity,
                    orderActivity.getCurrentOrderType());
            int portraitCol = helper.getDisplayItemColumns();
            if (portraitCol > 0) {
                itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, portraitCol));
            } else {
                int resId = (int) resources.getDimension(DimenIds.columnWidth);
                portraitCol = calculateColumnCount(orderActivity, 0.0F, resId);
            }
            itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, portraitCol));
            itemRecycler.setAdapter(selectedItemAdapter);
        }
    }

    @Override
    public void updateItemList(List<Item> itemList) {
        categoryRecycler.setVisibility(View.GONE);
        itemRecycler.setVisibility(View.VISIBLE);
        selectedItemAdapter.setItems(itemList, categories.get(selectedCategoryIndex));
        itemRecycler.setAdapter(selectedItemAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Clears the container before inflating, and inflates unattached so the framework adds the
        // returned view.
        if (container != null) {
            container.removeAllViews();
        }
        rootView = inflater.inflate(LayoutIds.fragmentPromotionItem, container, false);

        ViewUtil.applyListBackground(rootView.findViewById(ViewIds.pageBackground));

        return rootView;
    }

    @Override
    public void refreshItems() {
        categoryRecycler.setVisibility(View.VISIBLE);
        itemRecycler.setVisibility(View.GONE);
    }
}
