/*
 * Sets up RecyclerView layout managers, optionally with DividerItemDecoration lines, as linear
 * lists or as grids whose column count PosUtils.getScreenWidthDp derives from a width.
 * addItemDecoration appends, so running a setup twice on the same view stacks a second set of
 * dividers. scrollToItem scrolls both an enclosing HorizontalScrollView and the RecyclerView
 * itself to the same item position.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.DimenIds;
import androidx.recyclerview.widget.DividerItemDecoration;

public class RecyclerLayouts {

    /**
     * Shared by the horizontal and vertical list setups, with the divider running in the list's
     * own orientation.
     */
    private static void setupLinearLayout(Context context, RecyclerView recyclerView, int orientation) {
        // 创建 LinearLayoutManager 实例
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation); // 设置方向
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // 添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, orientation);
        recyclerView.addItemDecoration(itemDecoration);
        // 不缓存条目视图
        recyclerView.setItemViewCacheSize(0);
    }

    /**
     * The width is passed straight to PosUtils.getScreenWidthDp, and its result becomes the column
     * count. Dividers in both directions are added to draw grid lines.
     */
    public static void setupGridLayoutWithDividers(Context context, RecyclerView recyclerView, float width) {
        // 设置列数
        int columnCount = PosUtils.getScreenWidthDp(context, width);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));

        // 添加垂直分割线
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(context, RecyclerView.HORIZONTAL);
        recyclerView.addItemDecoration(verticalDecoration);

        // 添加水平分割线
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(context, RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(horizontalDecoration);

        recyclerView.setHasFixedSize(true);
    }

    /**
     * Same column count as the divider variant, but with no decorations and no fixed-size hint.
     */
    public static void setupGridLayout(Context context, RecyclerView recyclerView, float width) {
        // 设置列数
        int columnCount = PosUtils.getScreenWidthDp(context, width);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
    }

    /**
     * A grid with dividers whose columns are the app's column width wide.
     */
    public static void setupGrid(RecyclerView recyclerView, Context context) {
        // getDimension returns the dimension resource as a pixel value, which is used as the
        // column width.
        setupGridLayoutWithDividers(context, recyclerView, context.getResources().getDimension(DimenIds.columnWidth));
    }

    public static void setupHorizontalList(RecyclerView recyclerView, Context context) {
        setupLinearLayout(context, recyclerView, RecyclerView.HORIZONTAL);
    }

    public static void setupVerticalList(RecyclerView recyclerView, Context context) {
        setupLinearLayout(context, recyclerView, RecyclerView.VERTICAL);
    }

    /**
     * A horizontal list with both divider directions. Unlike setupHorizontalList, it neither sets
     * a fixed size nor changes the view cache.
     */
    public static void setupHorizontalListWithDividers(RecyclerView recyclerView, Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // 添加垂直分割线
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(context, RecyclerView.HORIZONTAL);
        recyclerView.addItemDecoration(verticalDecoration);

        // 添加水平分割线
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(context, RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(horizontalDecoration);
    }
    public static void scrollToItem(HorizontalScrollView scrollView, RecyclerView recyclerView, int position) {

        // 取第一个条目的宽度
        int itemWidth = 0;
        // The first laid-out child's width stands for every item, so the offset holds only when
        // items are equally wide.
        if (recyclerView.getChildCount() > 0) {
            itemWidth = recyclerView.getChildAt(0).getWidth();
        } else {
            if (recyclerView.getLayoutManager() != null) {
                View item = recyclerView.getLayoutManager().findViewByPosition(0);
                if (item != null) {
                    itemWidth = item.getWidth();
                }
            }
        }

        // With no measurable item the outer scroll view stays put, but the RecyclerView below
        // still scrolls. For example, a width of 120 px and position 3 scroll the outer view to x
        // = 360.
        if (itemWidth > 0) {
            scrollView.smoothScrollTo(itemWidth * position, 0);
        }

        recyclerView.smoothScrollToPosition(position);
    }
}
