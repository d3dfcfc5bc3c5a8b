/*
 * Shows a horizontal strip of categories above a drag-sortable list of the selected category's
 * items, plus an autocomplete search over the items of every category. onActivityCreated fetches
 * the presenter from the host activity and calls loadCategoryData, which builds the category
 * adapter, clamps the saved selection and fills the item list through refreshItems. Category
 * clicks and search picks both go through selectCategory, which repaints the old and new rows,
 * tells the activity and rebuilds the list. Dragging an item renumbers every item's sequence and
 * saves it through the presenter, and the selected index survives recreation through the
 * saved-instance bundle.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrItemActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.ItemSearchAdapter;
import app.adapter.SelectableItemAdapter;
import com.dormevo.ixvovex.ColorIds;
import app.ui.helpers.ColorUtil;
import app.order.util.ItemComparator;
import app.order.util.WindowInsetsHelper;
import app.presenter.ItemMgrPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemManageFragment extends BaseFragment2 {

	private TextView emptyView;
	private HorizontalScrollView categoryScroll;
	private RecyclerView categoryList;
	private AutoCompleteTextView searchView;
	private DragSortListView itemList;

	private SelectableItemAdapter<Item> itemAdapter;
	private CategoryAdapter categoryAdapter;

	/**
	 * categories comes from the activity in loadCategoryData; items holds the list returned by
	 * getItemList for the selected category, and the item click listener and the adapter's reload
	 * both index into it.
	 */
	private List<Category> categories;
	private List<Item> items;

	private MgrItemActivity activity;
	/**
	 * Index into categories of the highlighted category; restored in onCreate and reset to 0 in
	 * loadCategoryData when it no longer fits the list.
	 */
	private int selectedPosition;

	private AppPreferences fontSizeHelper;
	private ItemMgrPresenter itemManager;

	/**
	 * Reads the fragment's categories, selectedPosition, activity and fontSizeHelper directly, so
	 * categories must be loaded before the list lays out.
	 */
	class CategoryAdapter
			extends
				RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

		private CategoryAdapter() {
		}

		@Override
		public int getItemViewType(int position) {
			// View type 1 marks categories with an image and 0 plain coloured ones;
			// onCreateViewHolder picks the row layout from this value.
			Category m = categories.get(position);
			if (m.getImage() != null) {
				return 1;
			} else {
				return 0;
			}
		}

		@NonNull
		@Override
		public CategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			int layoutId = viewType == 1 ? LayoutResIds.adapterCategoryImage : LayoutResIds.adapterCategory;
			View v = LayoutInflater.from(activity).inflate(layoutId, parent, false);
			return new CategoryViewHolder(v);
		}

		@Override
		public void onBindViewHolder(@NonNull CategoryAdapter.CategoryViewHolder holder,
				final int pos) {
			Category m = categories.get(pos);
			byte[] img = m.getImage();
			if (m.getImage() != null) {
				// Glide decodes the image bytes and sets the bitmap as the row background once
				// ready; the name then takes a fixed text colour because the category's own colour
				// codes are not used in this branch.
				Glide.with(activity).asBitmap().load(img).into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						BitmapDrawable ob = new BitmapDrawable(resource);
						holder.background.setBackgroundDrawable(ob);
					}

				});
				holder.nameText.setTextColor(resources.getColor(ColorIds.categoryImageText));
			} else {
				// Without an image, the background and text colours come from the category's
				// colour code strings.
				holder.background.setBackgroundColor(ColorUtil.parseColorCode(m.getBackgroundColor()));
				holder.nameText.setTextColor(ColorUtil.parseColorCode(m.getFontColor()));
			}
			holder.nameText.setTextSize(fontSizeHelper.getItemFontSize());
			holder.nameText.setText(m.getName());
			// Every bind sets the selection background one way or the other, which matters because
			// holders are recycled across positions.
			if (selectedPosition == pos) {
				holder.selectionBackground.setBackgroundResource(DrawableIds.bgCategorySelected);
			} else {
				holder.selectionBackground.setBackgroundResource(ColorIds.colorUnselected);
			}
			// A fresh listener is attached on each bind so it carries the position of the current
			// bind.
			holder.itemView.setOnClickListener(new com.dormevo.ixvovex.fragment.CategoryClickListener(this, pos));
		}

		@Override
		public int getItemCount() {
			return categories.size();
		}

        /**
         * Entry point for CategoryClickListener; selectCategoryAt ignores the view and calls the
         * fragment's selectCategory.
         */
        public static void onRowClick(CategoryAdapter adapter, int pos, View v) {
            adapter.selectCategoryAt(pos, v);
        }

        private void selectCategoryAt(int pos, View v) {
            selectCategory(pos);
        }


        /**
         * Holds the name text, the foreground frame that takes the category's colour or image, and
         * the outer layout that shows the selection state.
         */
        public static class CategoryViewHolder
                extends
                RecyclerView.ViewHolder {
            final TextView nameText;
            final FrameLayout background;
            final RelativeLayout selectionBackground;


            CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(ResourceIds.itemTitle);
                background = itemView.findViewById(ResourceIds.fgBackground);
                selectionBackground = itemView.findViewById(ResourceIds.itemBackground);
            }
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Reads the key that onSaveInstanceState writes, so both must stay the same.
			selectedPosition = savedInstanceState.getInt("chooseCategoryPosition");
		}
        fontSizeHelper = new AppPreferences(context);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAttach(Activity activity) {
		// The host must be a MgrItemActivity, or the cast throws ClassCastException; the field is
		// set before the superclass call runs.
		this.activity = (MgrItemActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutResIds.fragmentMgrItem, container, false);
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ResourceIds.mainLayout));
		categoryScroll = view.findViewById(ResourceIds.scrollCategory);
		categoryList = view.findViewById(ResourceIds.categoryList);
		RecyclerLayouts.setupHorizontalListWithDividers(categoryList, activity);
		itemList = view.findViewById(ResourceIds.dlvList);
		emptyView = view.findViewById(ResourceIds.empty);

		searchView = view.findViewById(ResourceIds.suggest_item);
		// Suggestions start appearing after a single typed character.
		searchView.setThreshold(1);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Every management action is shown first and then narrowed: category editing is hidden
		// when app.hasRight(1019, 16) fails, tax group actions appear only when the company has
		// tax enabled, and sorting always ends up hidden because the later setVisible(false)
		// overrides the earlier true.
		menu.findItem(ResourceIds.menuAddItem).setVisible(true);
		menu.findItem(ResourceIds.menuAddCategory).setVisible(true);
		menu.findItem(ResourceIds.menuEditCategory).setVisible(true);
		menu.findItem(ResourceIds.menuEditItem).setVisible(true);
		menu.findItem(ResourceIds.menuDeleteItem).setVisible(true);
		menu.findItem(ResourceIds.menuDeleteCategory).setVisible(true);
        menu.findItem(ResourceIds.menuCopyItem).setVisible(true);
        menu.findItem(ResourceIds.menuSort).setVisible(true);
        menu.findItem(ResourceIds.menuManageItem).setVisible(true);

		if (!app.hasRight(1019, 16)) {
			menu.findItem(ResourceIds.menuEditCategory).setVisible(false);
		}
		if (company.isTaxEnable()) {
			menu.findItem(ResourceIds.menuSetTaxGroup).setVisible(true);
			menu.findItem(ResourceIds.menuClearTaxGroup).setVisible(true);
		}
        menu.findItem(ResourceIds.menuSort).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("chooseCategoryPosition", selectedPosition);
    }
    /**
     * Passes the id-to-sequence map built by the item adapter's reload to the presenter.
     */
    private void saveSortSequence(Map<String, Integer> values) {
		itemManager.saveItemOrder(values);
    }


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter must be set before loadCategoryData, since a drag in the list saves
		// through it.
		itemManager = activity.getPresenter();
		loadCategoryData();
	}

	/**
	 * Load category and item data.
	 */
	public void loadCategoryData() {

		// get categories
		categories = activity.getCategories();

		// put it into recycler list
		categoryList.setLayoutManager(new GridLayoutManager(activity, categories.size()));
		// The grid above uses the category count as its span count so every category sits in one
		// row; GridLayoutManager rejects a span count below 1, so categories must not be empty
		// here.
		categoryAdapter = new CategoryAdapter();
		categoryList.setAdapter(categoryAdapter);

		// Show the selected category; a selectedPosition that no longer fits the list falls back
		// to 0.
		if (selectedPosition >= categories.size()) {
			selectedPosition = 0;
		}
		// With 3 categories and a restored position of 5, the index becomes 0 and the first
		// category is shown.
		Category category = categories.get(selectedPosition);
		activity.setSelectedCategory(category);
		// items must be assigned before refreshItems, which reads it.
		items = category.getItemList();
        refreshItems();


		// get all of items for auto complete list
		ArrayList<Item> allItems = new ArrayList<>();
		// The search list merges the items of every category and sorts them with ItemComparator;
		// it is built once per load, so later item changes reach the search only on the next
		// loadCategoryData.
		for (Category m : categories) {
			allItems.addAll(m.getItemList());
		}

		Collections.sort(allItems, new ItemComparator());

		// set auto complete adapter
		ItemSearchAdapter adapter = new ItemSearchAdapter(activity, LayoutResIds.adapterItemSearch, allItems);
		searchView.setAdapter(adapter);

		searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The picked item's category is found by id; the strip scrolls to that index, the
				// category is selected, the editor opens and the text is cleared, and an item
				// matching no category does nothing.
				Item q = (Item) parent.getItemAtPosition(pos);

				for (int i = 0; i < categories.size(); i++) {
					Category category = categories.get(i);
					if (q.getCategoryId() == category.getId()) {
						RecyclerLayouts.scrollToItem(categoryScroll, categoryList, i);

						// set category to be selected
						selectCategory(i);
						// show the item
						activity.openItemEditor(q);
						// clear search text
						searchView.setText("");
						break;
					}
				}


			}
		});
    }


	/**
	 * Show the category items.
	 */
	private void refreshItems() {
		// empty view
		if (!items.isEmpty()) {

			// A new adapter is built on every refresh, even when the same category is shown again.
			itemAdapter = new SelectableItemAdapter<Item>(activity, items) {
                @Override
                public void reload() {
                    // Positions get descending sequence numbers: with 4 items, index 0 gets 4 and
                    // index 3 gets 1, each item id string maps to the same number, and the whole
                    // map is saved at once.
                    int size = items.size();
                    Map<String, Integer> map = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        String id = "" + items.get(i).getId();
                        int itemposition = (size-i);
                        map.put(id, itemposition);
                        items.get(i).setSequence(itemposition);

                    }
                    saveSortSequence(map);
                }


                @Override
                public void bindItemView(Item m, View v) {
                    // Row views are expected to carry a ViewHolder tag set by the adapter.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Only the row whose id equals the adapter's selectedId, set through
                    // highlightItem, gets the selected colour.
                    if (selectedId == m.getId()) {
                        holder.secondRow.setBackgroundResource(ColorIds.colorSelected);
                    } else {
                        holder.secondRow.setBackgroundResource(ColorIds.colorUnselected);
                    }

                    holder.firstRow.setBackgroundColor(
                            ColorUtil.parseColorCode(m.getBackground()));
                    holder.titleView.setTextColor(
                            ColorUtil.parseColorCode(m.getFontColor()));
                    holder.titleView.setText(m.getName());
                }
            };
            // The list's state is captured before the adapter is swapped and restored afterwards,
            // so changing data keeps the scroll position.
            Parcelable state = itemList.onSaveInstanceState();
			itemList.setAdapter(itemAdapter);
            if(state != null) {
                itemList.onRestoreInstanceState(state);
            }
			itemList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

		} else {
			// With no items the empty view replaces the list, and itemAdapter keeps whatever
			// adapter it held before, or null if none was built yet.
			emptyView.setVisibility(View.VISIBLE);
			itemList.setVisibility(View.GONE);
		}
        // The drop and click listeners are set again on every refresh, replacing the earlier ones.
        itemList.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                // Dropping in place does nothing; otherwise the item is moved in the adapter and
                // reload renumbers and saves the whole order.
                if (from != to) {
                    Item item = (Item) itemAdapter.getItem(from);
                    itemAdapter.removeItem(from);
                    itemAdapter.insertItem(item, to);
                    itemAdapter.reload();



                }
            }
        });

		// item click listener
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position is used directly as an index into items.
				Item item = items.get(arg2);
				activity.openItemEditor(item);
			}
		});

	}
    /**
     * Asks the presenter to reload categories after a sort; the list's instance state is read and
     * put straight back first.
     */
    public void commitSort() {
        Parcelable state = itemList.onSaveInstanceState();
        itemList.onRestoreInstanceState(state);
        itemManager.loadCategories();
    }

    /**
	 * Select a category by position, and show the item items for this category.
	 * 
	 * @param position
	 *            select category at position
	 */
	public void selectCategory(int position) {

		// Check if current category is already selected.
		if (selectedPosition == position) {
			// Reselecting the current category returns early, so the list is not rebuilt and the
			// activity is not told again.
			return;
		}
		// Change the adapter to notify the color change
		categoryAdapter.notifyItemChanged(selectedPosition);
		categoryAdapter.notifyItemChanged(position);

		// select category
		Category category = categories.get(position);
		activity.setSelectedCategory(category);

		// update selected position
		selectedPosition = position;
		items = category.getItemList();
        refreshItems();
	}

	/**
	 * Highlight the item with the given id
	 * 
	 * @param id
	 *            item id
	 */
	public void highlightItem(int id) {
		// Before any non-empty category has been shown there is no adapter and the call does
		// nothing; otherwise the id is stored and every row rebinds.
		if (itemAdapter != null) {
			itemAdapter.setSelectedId(id);
			itemAdapter.notifyDataSetChanged();
		}
	}

}
