package com.dormevo.ixvovex;

import app.adapter.BaseListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.presenter.InventoryPickItemRecipePresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import license.GridLayoutHelper;

/**
 * This Activity to show list of items and item category.
 */
public class InventoryPickItemRecipeActivity extends POSActivity<InventoryPickItemRecipeActivity, InventoryPickItemRecipePresenter> implements AdapterView
		.OnItemClickListener {

	private ItemPickerAdapter itemAdapter;
	private CategoryPickerAdapter categoryAdapter;
	private GridView categoryGrid;
	private ListView itemList;
	private TextView emptyView;
	private InventoryDTO serviceData;
	private List<Field> categories;
	private List<InventoryItem> allItems;

	private Set<Long> selectedIds;
	private long locationId;
	private static ArrayList<InventoryItem> filteredItems;
	private long selectedCategoryId;

	/**
	 * go to this Activity.
	 */
	public static void startPicker(Fragment fragment, List<InventoryOperationItem> pickedItems,
			long locationId) {
		// Only the item ids travel in the intent. onCreate turns them back into the set of
		// preselected ids.
		long[] itemIds = new long[pickedItems.size()];
		for (int i = 0; i < pickedItems.size(); i++) {
			itemIds[i] = pickedItems.get(i).getItemId();
		}
		Intent intent = new Intent(fragment.getActivity(), InventoryPickItemRecipeActivity.class);
		intent.putExtra("pickID", itemIds);
		intent.putExtra("location", locationId);
		// Request code 10. The picked items come back under "bundleItemPicker" when the done menu
		// item is pressed.
		fragment.startActivityForResult(intent, 10);

	}

	@Override
	protected InventoryPickItemRecipePresenter createPresenter() {
		return new InventoryPickItemRecipePresenter(this);
	}

	/**
	 * After items and categories are loaded.
	 */
	public void onDataLoaded(Map<String, Object> data) {

		// Called with the loaded data. There must be at least one category, since
		// categories.get(0) throws on an empty list.
		serviceData = (InventoryDTO) data.get("serviceData");

		categories = serviceData.getCategorys();
		selectedCategoryId = categories.get(0).getId();

		allItems = serviceData.getItems();

		// A location id of 0 is the default when the extra is absent, and it keeps items from
		// every location. Otherwise items from other locations are removed from allItems itself,
		// so category filtering and the returned picks only see this location.
		if (locationId > 0) {
			Iterator<InventoryItem> iterator = allItems.iterator();
			while (iterator.hasNext()) {
				InventoryItem item = iterator.next();
				if (item.getLocationId() != locationId) {
					iterator.remove();
				}
			}
		}

		selectedCategoryId = categories.get(0).getId();
		// On load the first category is selected, and the list shows only its items.
		filteredItems.clear();
		for (InventoryItem item : allItems) {
			if (item.getCategoryId() == selectedCategoryId) {
				filteredItems.add(item);
			}
		}

		// Views are set up only once data exists, because both adapters read categories and
		// allItems.
		initViews();

		refreshItemList();
	}

	/**
	 * Shows the list when the current category has items and the empty view otherwise. The adapter
	 * holds the same filteredItems list, so clearing and refilling that list changes what it
	 * shows.
	 */
	private void refreshItemList() {
		if (filteredItems.size() > 0) {
			itemAdapter.setItems(filteredItems);
			itemAdapter.notifyDataSetChanged();

			emptyView.setVisibility(View.GONE);
			itemList.setVisibility(View.VISIBLE);

		} else {
			emptyView.setVisibility(View.VISIBLE);
			itemList.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		categoryGrid = (GridView) findViewById(R.id.gridview_category);
		itemList = (ListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.emptyView);
		categoryGrid.setOnItemClickListener(this);

		categoryAdapter = new CategoryPickerAdapter();
		GridLayoutHelper.apply(this, categoryGrid, categories.size());
		categoryGrid.setAdapter(categoryAdapter);

		// The constructor does not keep the passed list, so the adapter starts empty until
		// refreshItemList hands it filteredItems.
		itemAdapter = new ItemPickerAdapter(this, allItems);
		itemList.setAdapter(itemAdapter);
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes filteredItems, the list the adapter shows. A tap toggles the
				// id, and refreshItemList redraws the check marks.
				InventoryItem item = filteredItems.get(position);
				if (selectedIds.contains(item.getId())) {
					selectedIds.remove(item.getId());
				} else {
					selectedIds.add(item.getId());
				}
				refreshItemList();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_picker_list);
		setTitle(R.string.inventoryRecipe);
		// location id from intent; items of other locations are filtered out.
		locationId = getIntent().getLongExtra("location", 0L);

		// Ids picked earlier start out selected, so reopening the picker keeps the earlier
		// choices. Duplicate ids collapse in the set.
		long[] pickedIds = getIntent().getLongArrayExtra("pickID");
		// Created before loadData, because onDataLoaded clears and fills it.
		filteredItems = new ArrayList<>();
		selectedIds = new HashSet<>();
		if (pickedIds != null) {
			for (long id : pickedIds) {
				selectedIds.add(id);
			}
		}
		presenter.loadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes categories in the same order CategoryPickerAdapter shows them.
		// Notifying categoryAdapter moves the selected highlight.
		selectedCategoryId = categories.get(position).getId();
		filteredItems.clear();
		for (InventoryItem item : allItems) {
			if (item.getCategoryId() == selectedCategoryId) {
				filteredItems.add(item);
			}
		}

		categoryAdapter.notifyDataSetChanged();
		refreshItemList();
	}

	// Return the selected items to the caller.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Picks are collected in allItems order, not selection order. A selected id that is not in
		// allItems, for example one from another location, is dropped.
		if (item.getItemId() == R.id.menu_done) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			ArrayList<InventoryItem> pickedItems = new ArrayList<>();
			for (InventoryItem modifier : allItems) {
				if (selectedIds.contains(modifier.getId())) {
					pickedItems.add(modifier);
				}
			}
			bundle.putParcelableArrayList("bundleItemPicker", pickedItems);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class ItemPickerAdapter extends BaseListAdapter {
		private List<InventoryItem> items = new ArrayList<>();

		ItemPickerAdapter(Context context, List<InventoryItem> items) {
			super(context);

		}

		void setItems(List<InventoryItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_picker_item, parent, false);
				holder = new ItemViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.valName);
				TextView priceView = (TextView) convertView.findViewById(R.id.valPrice);
				holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			InventoryItem item = (InventoryItem) getItem(position);

			holder.nameView.setText(item.getItemName());

			// Reset first, because convertView is recycled and may still carry another row's check
			// state.
			holder.checkBox.setChecked(false);
			if (selectedIds.contains(item.getId())) {
				holder.checkBox.setChecked(true);
			}
			return convertView;
		}

		class ItemViewHolder {
			TextView nameView;
			CheckedTextView checkBox;
		}
	}

	class CategoryPickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder;
			Field category = categories.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.adapter_category_item_picker, parent, false);
				holder = new CategoryViewHolder();

				holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}
			// Colours and background are set on every bind because recycled views are reused. The
			// highlight comes from comparing with selectedCategoryId.
			holder.nameView.setBackgroundColor(resources.getColor(android.R.color.white));
			holder.nameView.setTextColor(Color.BLACK);
			holder.nameView.setText(category.getName());

			if (selectedCategoryId == categories.get(position).getId()) {
				holder.itemLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
			} else {
				holder.itemLayout.setBackgroundResource(R.drawable.bg_btn_item_selector);
			}
			return convertView;
		}

		private class CategoryViewHolder {
			TextView nameView;
			LinearLayout itemLayout;
		}
	}
}
