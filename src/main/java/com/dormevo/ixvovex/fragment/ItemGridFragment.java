package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.Dimens;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ResourceIds;
import app.adapter.ItemGridAdapter;
import app.order.util.WindowInsetsHelper;

import java.util.List;

public class ItemGridFragment extends BaseOrderTakeFragment {

    @Override
    public void setupRecyclers() {
        // create category adapter
        selectedIndex = appUtils.getSavedCategoryIndex();

        // A saved index past the end, for example after categories were removed, falls back to the
        // first category. This includes when there are none.
        if (selectedIndex > categories.size() - 1) {
            selectedIndex = 0;
        }

        itemRecyclerView = rootView.findViewById(ResourceIds.categoryRecyclerView);
        itemRecyclerView.setHasFixedSize(true);

        // With categories on top, their column count comes from the screen width and the
        // category_width minimum. Otherwise they form a single column.
        if (settings.isCategoryOrientation()) {
            float width = 0.0F;
            int minWidth = (int) resources.getDimension(Dimens.category_width);
            int cols = calculateColumnCount(orderActivity, width, minWidth);
            itemRecyclerView.setLayoutManager(new GridLayoutManager(orderActivity, cols));
        } else {
            itemRecyclerView.setLayoutManager(new GridLayoutManager(orderActivity, 1));
        }

        itemRecyclerView.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));
        itemRecyclerView.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));

        categoryAdapter = new BaseOrderTakeFragment.CategoryAdapter(categories);
        itemRecyclerView.setAdapter(categoryAdapter);

        // create item adapter
        secondRecyclerView = rootView.findViewById(ResourceIds.itemRecyclerView);
        secondRecyclerView.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));
        secondRecyclerView.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));
        // With no categories, the item list gets no layout manager and no adapter.
        if (!categories.isEmpty()) {
            int columns = settings.getDisplayItemColumns();
            // A setting of 0 means automatic. The width passed is the space taken by the category
            // panel: 0 when categories sit on top, category_width when they sit beside the items.
            if (columns == 0) {
                int width;
                if (settings.isCategoryOrientation()) {
                    // screen width
                    width = 0;
                } else {
                    // width when category panel show
                    width = (int) resources.getDimension(Dimens.category_width);
                }
                int minWidth = (int) resources.getDimension(Dimens.item_min_width);
                columns = calculateColumnCount(orderActivity, width, minWidth);
            }
            secondRecyclerView.setLayoutManager(new GridLayoutManager(orderActivity, columns));
            List<Item> items = itemsByCategory.get(categories.get(selectedIndex).getId());
            items = filterItems(items);
            itemAdapter = new ItemGridAdapter(orderActivity, orderActivity.getOrderType());
            itemAdapter.setItems(items, categories.get(selectedIndex));

            secondRecyclerView.setAdapter(itemAdapter);
        }
    }

    @Override
    public void refreshItems(List<Item> items) {
        // Items are filtered the same way as in setupRecyclers, and shown under the currently
        // selected category.
        items = filterItems(items);
        itemAdapter.setItems(items, categories.get(selectedIndex));
        itemAdapter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        // Existing children are removed before the layout for the current category orientation is
        // inflated.
        if (container != null) {
            container.removeAllViews();
        }

        if (settings.isCategoryOrientation()) {
            rootView = inflater.inflate(LayoutRes.fragment_item_grid_top, container, false);
        } else {
            rootView = inflater.inflate(LayoutRes.fragment_item_grid, container, false);
        }

        View buttonsContainer = rootView.findViewById(ResourceIds.buttonLayout);
        WindowInsetsHelper.installImeBottomInset(buttonsContainer);

        return rootView;
    }
}
