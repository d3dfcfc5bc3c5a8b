/*
 * Builds the order-taking screen as two grids, one for categories and one for the items of the
 * selected category. onCreateView picks one of two layouts by category orientation, stores it in
 * rootView and applies the keyboard bottom inset to the button area. setupContent needs that
 * rootView to wire both RecyclerViews, their layout managers and adapters. showItems later puts a
 * new item list into the existing adapter, so it relies on setupContent having created
 * itemAdapter, which only happens when categories is non-empty.
 */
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
    public void setupContent() {
        // create category adapter
        selectedIndex = priceHelper.getCategoryIndex();

        // A saved index beyond the list falls back to the first category, e.g. index 5 with 3
        // categories becomes 0; with no categories the bound is -1, so any index resets.
        if (selectedIndex > categories.size() - 1) {
            selectedIndex = 0;
        }

        categoryRecyclerView = rootView.findViewById(ResourceIds.categoryRecyclerView);
        categoryRecyclerView.setHasFixedSize(true);

        if (priceHelper.isCategoryOrientation()) {
            // A zero width goes to calculateColumns here, as in the item branch below, where zero
            // stands for the screen width.
            float width = 0.0F;
            int minWidth = (int) resources.getDimension(Dimens.category_width);
            int cols = calculateColumns(posActivity, width, minWidth);
            categoryRecyclerView.setLayoutManager(new GridLayoutManager(posActivity, cols));
        } else {
            // When categories are not laid out by orientation they form a single column.
            categoryRecyclerView.setLayoutManager(new GridLayoutManager(posActivity, 1));
        }

        // Both decorations are added so dividers appear between columns and between rows.
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(posActivity, DividerItemDecoration.HORIZONTAL));
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(posActivity, DividerItemDecoration.VERTICAL));

        categoryAdapter = new BaseOrderTakeFragment.CategoryAdapter(categories);
        categoryRecyclerView.setAdapter(categoryAdapter);

        // create item adapter
        itemRecyclerView = rootView.findViewById(ResourceIds.itemRecyclerView);
        itemRecyclerView.addItemDecoration(new DividerItemDecoration(posActivity, DividerItemDecoration.HORIZONTAL));
        itemRecyclerView.addItemDecoration(new DividerItemDecoration(posActivity, DividerItemDecoration.VERTICAL));
        // The item grid is only set up with at least one category, since
        // categories.get(selectedIndex) needs a valid entry.
        if (!categories.isEmpty()) {
            int columns = priceHelper.getDisplayItemColumns();
            // A configured column count of zero means the count is worked out from the available
            // width and the minimum item width.
            if (columns == 0) {
                int width;
                if (priceHelper.isCategoryOrientation()) {
                    // screen width
                    width = 0;
                } else {
                    // width when category panel show
                    width = (int) resources.getDimension(Dimens.category_width);
                }
                int minWidth = (int) resources.getDimension(Dimens.item_min_width);
                columns = calculateColumns(posActivity, width, minWidth);
            }
            itemRecyclerView.setLayoutManager(new GridLayoutManager(posActivity, columns));
            // Items are looked up by the selected category's id and passed through
            // applyOrderQuantities before the adapter gets them.
            List<Item> items = itemsByCategory.get(categories.get(selectedIndex).getId());
            items = applyOrderQuantities(items);
            itemAdapter = new ItemGridAdapter(posActivity, posActivity.getCurrentOrderType());
            itemAdapter.setItems(items, categories.get(selectedIndex));

            itemRecyclerView.setAdapter(itemAdapter);
        }
    }

    @Override
    public void showItems(List<Item> items) {
        // Order quantities are applied in the same way as in setupContent, and the list stays tied
        // to the currently selected category.
        items = applyOrderQuantities(items);
        itemAdapter.setItems(items, categories.get(selectedIndex));
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        // Any views already in the container are removed first; inflating with attach set to false
        // leaves adding the view to the caller.
        if (container != null) {
            container.removeAllViews();
        }

        if (priceHelper.isCategoryOrientation()) {
            rootView = inflater.inflate(LayoutRes.fragment_item_grid_top, container, false);
        } else {
            rootView = inflater.inflate(LayoutRes.fragment_item_grid, container, false);
        }

        // The inset goes on the button layout so that it stays above the on-screen keyboard.
        View buttonsContainer = rootView.findViewById(ResourceIds.buttonLayout);
        WindowInsetsHelper.installImeBottomInset(buttonsContainer);

        return rootView;
    }
}
