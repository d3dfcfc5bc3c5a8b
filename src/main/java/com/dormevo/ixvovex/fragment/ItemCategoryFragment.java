/*
 * Lists the categories of the host MgrItemActivity as one row of tiles and the items of the
 * selected category in a drag-sortable list, with a search field over the items of every category.
 * loadCategories builds both adapters from the activity's categories. selectCategory and search
 * picks swap the shown items through setupItemList, which also wires the drag and click handling.
 * A drop renumbers the list and hands an id-to-sequence map to the presenter. selectedPosition is
 * shared by the category tiles, the item list and the saved instance state.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.DrawableResIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrItemActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.BaseListAdapter2;
import app.adapter.ItemSearchAdapter;
import app.adapter.SelectableItemAdapter;
import app.order.util.ItemComparator;
import ui.ViewUtil;
import app.presenter.ItemMgrPresenter;
import com.dormevo.ixvovex.ColorRes;
import app.util.ColorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the items of each category, lets them be reordered by drag and drop and found through a search field.
 */
public class ItemCategoryFragment extends BaseFragment {

    /**
     * View types returned by getItemViewType: 1 when a category has an image and 0 otherwise, each
     * inflating its own layout.
     */
    private static final int VIEW_TYPE_CATEGORY_WITH_IMAGE = 1;
    private static final int VIEW_TYPE_CATEGORY = 0;

    private MgrItemActivity activity;

    private RecyclerView categoryRecycler;
    private DragSortListView itemList;
    private ItemMgrPresenter presenter;
    private TextView emptyView;

    private List<Category> categories;
    private List<Item> items;

    /**
     * Index into categories of the category whose items are shown; it survives recreation under
     * the key chooseCategoryPosition and is reset to 0 by loadCategories when it falls outside the
     * list.
     */
    private int selectedPosition;
    private CategoryAdapter categoryAdapter;
    /**
     * Stays null until a category with items has been shown, which is why updateItemSelection
     * checks it.
     */
    private SelectableItemAdapter<Item> itemAdapter;
    private AutoCompleteTextView itemSearch;
    /**
     * Source of the font size used for category names.
     */
    private AppSettings textSizeSource;

    /**
     * Outer scroller for the category row, scrolled by search picks so the matching tile comes
     * into view.
     */
    private HorizontalScrollView categoryScroll;

    /**
     * Rebuilds the item adapter over the current items list, or shows the empty view instead when
     * that list is empty; the drop and click listeners are set in both cases.
     */
    private void setupItemList() {
        if(!items.isEmpty()) {
            itemAdapter = new SelectableItemAdapter<Item>(activity, items) {
                @Override
                public void reload() {
                    int sequence = items.size();
                    Map<String, Integer> data = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        String key = items.get(i).getId() + "";
                        data.put(key, sequence - i);
                        items.get(i).setSequence(sequence - i);
                    }
                    saveSequence(data);
                }

                @Override
                public void bindItemView(Item item, View convertView) {
                    BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) convertView.getTag();
                    // selectedId comes from the adapter and is set by updateItemSelection; the
                    // matching row gets the ColorRes.f background and every other row gets
                    // ColorRes.j.
                    if(selectedId == item.getId()) {
                        holder.secondRow.setBackgroundResource(ColorRes.f);
                    } else {
                        holder.secondRow.setBackgroundResource(ColorRes.j);
                    }
                    // Row and title colours are parsed from the item's stored colour strings.
                    holder.firstRow.setBackgroundColor(ColorUtil.parseColor(item.getBackground()));
                    holder.titleView.setTextColor(ColorUtil.parseColor(item.getFontColor()));
                    holder.titleView.setText(item.getName());
                }
            };

            // Setting a new adapter resets the list, so its saved state, such as the scroll
            // position, is taken first and put back after the swap when there was any.
            Parcelable state = itemList.onSaveInstanceState();
            itemList.setAdapter(itemAdapter);
            if (state != null) {
                itemList.onRestoreInstanceState(state);
            }
            itemList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.GONE);
        }

        itemList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop onto the starting row changes nothing and saves nothing.
                if (from != to) {
                    // The item taken out at from is put back at to, then reload renumbers and
                    // saves the whole list, so one drop can change the sequence of every item.
                    Item item = (Item) itemAdapter.getItem(from);
                    itemAdapter.removeItem(from);
                    itemAdapter.insertItem(item, to);
                    itemAdapter.reload();
                }
            }
        });
        // open the clicked item
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes the items list that the adapter was built from.
                Item eachItem = items.get(position);
                activity.openItemEditor(eachItem);

            }
        });
    }

    /**
     * Save sequence data.
     *
     * @param data data
     */
    private void saveSequence(Map<String, Integer> data) {
        // The presenter does the saving; this only forwards the id-to-sequence map built by
        // reload.
        presenter.saveItemOrder(data);
    }


    /**
     * Needs at least one category. A selectedPosition that no longer fits the list falls back to
     * 0.
     */
    public void loadCategories() {
        categories = activity.getCategories();

        // The span count equals the number of categories, giving one column per category so all
        // tiles sit on one row; this replaces the layout manager set in onCreateView.
        categoryRecycler.setLayoutManager(new GridLayoutManager(activity, + categories.size()));
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);

        if (selectedPosition >= categories.size()) {
            selectedPosition = 0;
        }
        // The shown category is also pushed to the activity as its selected category.
        Category currentCategory = categories.get(selectedPosition);
        activity.setSelectedCategory(currentCategory);
        items = currentCategory.getItemList();
        setupItemList();

        // Search offers the items of every category, not just the shown one, ordered by
        // ItemComparator.
        ArrayList<Item> allItems = new ArrayList<>();
        for(Category category: categories){
            allItems.addAll(category.getItemList());
        }
        Collections.sort(allItems, new ItemComparator());

        ItemSearchAdapter adapter = new ItemSearchAdapter(activity, LayoutIds2.T1, allItems);
        itemSearch.setAdapter(adapter);
        itemSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                // Finds the index of the picked item's category by id, brings that tile into view,
                // switches to it, opens the editor and clears the search text; an item whose
                // category id matches no category is ignored.
                Item item = (Item) parent.getItemAtPosition(position);
                for(int i=0; i < categories.size(); i++){
                    Category category = categories.get(i);
                    if(item.getCategoryId() == category.getId()){
                        RecyclerLayouts.scrollToItem(categoryScroll, categoryRecycler, i);
                        selectCategory(i);
                        activity.openItemEditor(item);
                        itemSearch.setText("");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Highlights the row whose id matches itemId; does nothing while no item adapter exists.
     */
    public void updateItemSelection(int itemId){
        if(itemAdapter != null) {
            itemAdapter.setSelectedId(itemId);
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is fetched here because saveSequence uses it once items are reordered.
        presenter = activity.getPresenter();
        loadCategories();
        // The provider is bound to the view lifecycle and is active only while the fragment is at
        // least RESUMED; it adds no entries, handles no selections and only changes the visibility
        // of entries the menu already holds.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menu.findItem(ResourceIds.nd).setVisible(true);
                menu.findItem(ResourceIds.Td).setVisible(true);
                menu.findItem(ResourceIds.Sd).setVisible(true);
                menu.findItem(ResourceIds.Cd).setVisible(true);
                menu.findItem(ResourceIds.Ld).setVisible(true);
                menu.findItem(ResourceIds.Vd).setVisible(true);
                menu.findItem(ResourceIds.Rd).setVisible(true);
                menu.findItem(ResourceIds.Gd).setVisible(true);
                menu.findItem(ResourceIds.Pd).setVisible(true);

                // When app.hasRight(1019, 16) is false, Sd is hidden again after being shown
                // above.
                if(!app.hasRight(1019, 16)){
                    menu.findItem(ResourceIds.Sd).setVisible(false);
                }
                // Ie and He are only ever switched on here; with tax disabled their visibility is
                // left as it was.
                if(company.isTaxEnable()){
                    menu.findItem(ResourceIds.Ie).setVisible(true);
                    menu.findItem(ResourceIds.He).setVisible(true);
                }
                // Gd ends hidden whatever was set above.
                menu.findItem(ResourceIds.Gd).setVisible(false);
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast ties this fragment to MgrItemActivity; any other host throws
        // ClassCastException.
        this.activity = (MgrItemActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the selected category index written by onSaveInstanceState under the same
            // key.
            selectedPosition = savedInstanceState.getInt("chooseCategoryPosition");
        }
        textSizeSource = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.T4, container, false);
        ViewUtil.adjustLayout(rootView.findViewById(ResourceIds.Ra));

        categoryScroll = rootView.findViewById(ResourceIds.a8);
        categoryRecycler = (RecyclerView)rootView.findViewById(ResourceIds.dh);
        // This layout manager is replaced by a grid in loadCategories.
        RecyclerLayouts.setupVerticalList(categoryRecycler, activity);
        itemList = (DragSortListView) rootView.findViewById(ResourceIds.cb);
        emptyView = (TextView) rootView.findViewById(ResourceIds.d4);
        itemSearch = (AutoCompleteTextView)rootView.findViewById(ResourceIds.z6);
        // Suggestions appear after a single typed character.
        itemSearch.setThreshold(1);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseCategoryPosition", selectedPosition);
    }

    /**
     * Display data.
     */
    public void refreshItems() {
        Parcelable state = itemList.onSaveInstanceState();
        itemList.onRestoreInstanceState(state);

        // Asks the presenter to reload the categories; nothing in this method rebuilds the views
        // itself.
        presenter.loadCategories();
    }

    /**
     * Switches the shown items to the category at position; a tap on the tile that is already
     * selected returns early, so its list is not rebuilt.
     */
    public void selectCategory(int position){
        if(selectedPosition==position){
            return;
        }
        // Both notifications schedule rebinds that run after selectedPosition is updated below, so
        // the old tile loses and the new tile gains the selected background.
        categoryAdapter.notifyItemChanged(selectedPosition);
        categoryAdapter.notifyItemChanged(position);

        Category cat = categories.get(position);
        activity.setSelectedCategory(cat);
        selectedPosition = position;
        items = cat.getItemList();
        setupItemList();
    }


    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private void onCategoryClicked(int position, View convertView){
            selectCategory(position);
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            final Category category = categories.get(position);
            // Category images are raw bytes that Glide decodes asynchronously, setting the bitmap
            // as the frame background when ready, while the name uses the fixed ColorRes.k colour.
            byte[] imgByte = category.getImage();

            if(category.getImage() != null) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imgByte)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                                holder.imageFrame.setBackgroundDrawable(bitmapDrawable);
                            }
                        });

                holder.nameText.setTextColor(resources.getColor(ColorRes.k));
            } else {
                // Without an image, the frame and the name use the category's own colour strings.
                holder.imageFrame.setBackgroundColor(ColorUtil.parseColor(category.getBackgroundColor()));
                holder.nameText.setTextColor(ColorUtil.parseColor(category.getFontColor()));
            }
            holder.nameText.setTextSize(textSizeSource.getItemFontSize());
            holder.nameText.setText(category.getName());
            // Only the tile at selectedPosition gets the categorySelected drawable.
            if(selectedPosition == position){
                holder.selectionFrame.setBackgroundResource(DrawableResIds.categorySelected);
            } else {
                holder.selectionFrame.setBackgroundResource(ColorRes.j);
            }
            // The listener captures the bound position, which is refreshed whenever the tile is
            // rebound.
            holder.itemView.setOnClickListener(convertView -> onCategoryClicked(position, convertView));
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Picks the layout from the view type, so tiles with and without an image use
            // different layouts.
            View convertView;
            if (viewType == VIEW_TYPE_CATEGORY_WITH_IMAGE) {
                convertView = LayoutInflater.from(activity).inflate(LayoutIds2.r1, parent, false);
            } else {
                convertView = LayoutInflater.from(activity).inflate(LayoutIds2.s1, parent, false);
            }
            return new CategoryViewHolder(convertView);
        }


        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Holds the name text, the frame that carries the image or background colour, and the
         * frame that shows the selection.
         */
        public static class CategoryViewHolder extends RecyclerView.ViewHolder{

            final TextView nameText;
            final FrameLayout imageFrame;
            final RelativeLayout selectionFrame;

            CategoryViewHolder(View convertView) {
                super(convertView);
                nameText =  convertView.findViewById(ResourceIds.Ok);
                imageFrame =  convertView.findViewById(ResourceIds.I9);
                selectionFrame = convertView.findViewById(ResourceIds.ua);
            }
        }

        @Override
        public int getItemViewType(int position){
            // A non-null image selects the image layout.
            return categories.get(position).getImage() != null ? VIEW_TYPE_CATEGORY_WITH_IMAGE: VIEW_TYPE_CATEGORY;
        }
    }
}
