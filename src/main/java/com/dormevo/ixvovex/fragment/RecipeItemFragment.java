/*
 * Lets the user browse dishes by category and edit their recipes. Once the activity is created,
 * the fragment asks the host's presenter for categories, inventory items and items, and
 * onCategoriesLoaded, onInventoryItemsLoaded and onItemsLoaded each refill one list. Categories
 * form a one-row grid, and a tap there selects a category id. refreshItemList then keeps only the
 * items in that category and shows them as expanded groups, with their recipe lines as children.
 * Tapping a line, or a group's add button, opens InventoryRecipeDialog over the loaded inventory
 * items; its save and its confirmed delete go to the presenter.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeItemHost;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import common.CommonStringRes;

import dialog.PromptDialog;

import dialog.DialogBase;
import app.dialog2.InventoryRecipeDialog;

import app.presenter.RecipeItemTask;

import com.dormevo.ixvovex.StringIds;

import ui.ViewUtil;

import app.util.NumberUtils;
import app.util.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecipeItemFragment extends BaseFragment {
	
	/**
	 * Set in onAttach; used for inflating rows, building layout managers and showing dialogs.
	 */
	private BaseActivity activity;
	
	private RecipeItemHost host;
	private RecipeItemTask presenter;
	/**
	 * Items of the selected category, in allItems order; these are the expandable list's groups.
	 */
	private List<Item> filteredItems;
	private List<Item> allItems;
	private List<Category> categories;
	/**
	 * One Field per category, in the same order; the grid's cells and the source of selected ids.
	 */
	private List<Field> categoryFields;

	private RecyclerView categoryList;
	private ExpandableListView recipeList;
	/**
	 * Recipe list of the item whose row or add button was tapped last.
	 */
	private List<InventoryDishRecipe> currentRecipes;

	private CategoryAdapter categoryAdapter;
	private TextView emptyView;

	private List<InventoryItem> inventoryItems;

	/**
	 * Category id that refreshItemList matches against. It is 0 until categories load, so items
	 * that arrive earlier show only those whose category id is 0.
	 */
	private long selectedCategoryId;
	/**
	 * Grid position drawn highlighted; it starts at 0, which matches the first category that
	 * onCategoriesLoaded selects on the first load.
	 */
	private int selectedCategoryIndex;

	private void selectCategory(int position) {
		// Tapping the category that is already selected does nothing.
		if (selectedCategoryIndex == position) {
			return;
		}
		// Both the old and the new cell are redrawn so the highlight moves.
		categoryAdapter.notifyItemChanged(selectedCategoryIndex);
		categoryAdapter.notifyItemChanged(position);

		Field selectedField = categoryFields.get(position);
		selectedCategoryId = selectedField.getId();
		selectedCategoryIndex = position;

		refreshItemList();
	}

	private void setupCategoryGrid() {

		categoryFields = new ArrayList<>();
		for (int i = 0; i < categories.size(); i++) {
			// Category ids are cast to int to build each Field.
			Field f = new Field((int) categories.get(i).getId(), categories.get(i).getName());
			categoryFields.add(f);
		}

		// GridLayoutManager rejects a span count below 1
		GridLayoutManager layoutManager = new GridLayoutManager(activity, Math.max(1, categoryFields.size()));

		// The span count equals the number of categories, so all of them sit in one row; for
		// example, 4 categories give 4 columns of one cell each.
		categoryList.setLayoutManager(layoutManager);
		// A new adapter is made on each call; it reads categoryFields directly.
		categoryAdapter = new CategoryAdapter();
		categoryList.setAdapter(categoryAdapter);
	}
	
	private void refreshItemList() {
		// Keeps items whose category id equals selectedCategoryId exactly, in allItems order.
		filteredItems.clear();
		for(Item item : allItems) {
			
			if(item.getCategoryId() == selectedCategoryId) {
				filteredItems.add(item);
			}
		}

		if (!filteredItems.isEmpty()) {
			emptyView.setVisibility(View.GONE);
			recipeList.setVisibility(View.VISIBLE);
			// A fresh adapter is set on every refresh, with indicators removed and dividers one
			// pixel high.
			RecipeExpandableAdapter adapter = new RecipeExpandableAdapter();
			recipeList.setAdapter(adapter);
			recipeList.setGroupIndicator(null);
			recipeList.setChildIndicator(null);
			recipeList.setDividerHeight(1);

			// Every group is expanded; for example, 3 items expand groups 0, 1 and 2.
			for(int i = 0; i < filteredItems.size(); i ++) {
				recipeList.expandGroup(i);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			recipeList.setVisibility(View.GONE);
		}
	}

	private void showRecipeEditDialog(InventoryDishRecipe r) {
		String title = getString(StringIds.recipe);
		// inventoryItems is passed as a raw ArrayList, which holds because onCreate creates it as
		// one.
		InventoryRecipeDialog itemEditDialog = new InventoryRecipeDialog(activity,
				r, (ArrayList) inventoryItems);
		itemEditDialog.setTitle(title);

		itemEditDialog.setSaveListener(new DialogBase.ItemSaveListener<InventoryDishRecipe>() {

			@Override
			public void onSave(InventoryDishRecipe item) {
				// The save goes straight to the presenter; this fragment does not refresh its own
				// lists here.
				presenter.saveRecipe(item);
			}
		});

		itemEditDialog.setDeleteListener(new DialogBase.ItemDeleteListener() {
			@Override
			public void onDelete() {
				// The confirmation names the recipe's item through the format string.
				String message = String.format(getString(CommonStringRes.confirmDeleteFormat), r.getItemName());

				PromptDialog.showTextPair(
						activity,
						activity.getTitle(),
						message,
						() -> deleteRecipe(r));
			}

			private void deleteRecipe(InventoryDishRecipe r) {
				// On confirm, the recipe is handed to presenter.loadItemsByRecipe.
				presenter.loadItemsByRecipe(r);
			}

		});

		itemEditDialog.show();
	}
	
	public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> response) {
		// Refills the same list object instead of replacing it; the response data must be
		// non-null, or addAll throws.
		inventoryItems.clear();
		inventoryItems.addAll(response.getData());
	}

	public void onItemsLoaded(ApiResponse<List<Item>> response) {
		// Replaces all items, then refilters with the current selectedCategoryId.
		allItems.clear();
		allItems.addAll(response.getData());
		refreshItemList();
	}

	/**
	 * Selects the first category's id and refilters the item list with it. The list is refiltered
	 * again on the next onItemsLoaded or category tap.
	 */
	public void onCategoriesLoaded(ApiResponse<List<Category>> response) {
		categories.clear();
		categories.addAll(response.getData());

		// The grid is rebuilt from scratch and the first category is selected; with no categories,
		// nothing is refiltered.
		setupCategoryGrid();
		if (!categoryFields.isEmpty()) {
			selectedCategoryId = categoryFields.get(0).getId();
			categoryAdapter.notifyDataSetChanged();
			refreshItemList();
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// host was set in onAttach. The three requests start together, and each result returns
		// through its own callback below.
		presenter = host.getPresenter();
		presenter.loadCategories();
		presenter.loadInventoryItems();
		presenter.loadItems();
	}
	
	@Override
	public void onAttach(@NonNull Activity activity) {
		// The host activity must be a RecipeItemHost, or this cast throws.
		this.activity = (BaseActivity) activity;
		host = (RecipeItemHost) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four lists are created here, before onActivityCreated starts the loads whose
		// callbacks fill them.
		inventoryItems = new ArrayList<>();
		filteredItems = new ArrayList<>();
		allItems = new ArrayList<>();
		categories = new ArrayList<>();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragmentRecipeItem, container, false);
		ViewUtil.setup(view.findViewById(ViewIds.contentLayout));
		recipeList = view.findViewById(ViewIds.expandableListView);
		categoryList = view.findViewById(ViewIds.categoryRecyclerView);
		RecyclerLayouts.setupGrid(categoryList, activity);
		emptyView = (TextView) view.findViewById(ViewIds.emptyView);
		return view;
	}

	// ── RecyclerView Adapter ──

	private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

		@NonNull
		@Override
		public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = activity.getLayoutInflater()
					.inflate(LayoutIds.itemCategory, parent, false);
			return new CategoryViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
			// The selected position gets the highlighted background and every other position gets
			// the normal one.
			Field f = categoryFields.get(position);
			holder.nameView.setText(f.getName());
			if (selectedCategoryIndex == position) {
				holder.container.setBackgroundResource(DrawableRes.selectedBackground);
			} else {
				holder.container.setBackgroundResource(DrawableRes.normalBackground);
			}
		}

		@Override
		public int getItemCount() {
			return categoryFields.size();
		}

		class CategoryViewHolder extends RecyclerView.ViewHolder {

			final TextView nameView;
			final RelativeLayout container;

			CategoryViewHolder(View itemView) {
				super(itemView);
				nameView = itemView.findViewById(ViewIds.categoryName);
				container = itemView.findViewById(ViewIds.categoryLayout);
				itemView.setOnClickListener(v -> onItemClicked(v));
			}

			private void onItemClicked(View v) {
				// The adapter position can be NO_POSITION while the list is updating; such clicks
				// are ignored.
				int p = getAdapterPosition();
				if(p != RecyclerView.NO_POSITION) {
					selectCategory(p);
				}
			}

		}

	}

	// ── ExpandableListAdapter ──

	private class RecipeExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// A group's children are its item's recipe lines, by index.
			return filteredItems.get(groupPosition).getRecipes().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions, for children as well as groups.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			// Row views are reused through a holder stored in the view's tag; only a fresh view is
			// inflated and searched for its children.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity)
						.inflate(LayoutIds.itemRecipeChild, parent, false);
				holder = new ChildViewHolder();
				holder.nameText = convertView.findViewById(ViewIds.itemName);
				holder.qtyText = convertView.findViewById(ViewIds.qty);
				holder.rowLayout = convertView.findViewById(ViewIds.rowLayout);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			InventoryDishRecipe recipe = (InventoryDishRecipe) getChild(groupPosition, childPosition);
			Item item = (Item) getGroup(groupPosition);

			holder.nameText.setText(recipe.getItemName());
			// The quantity is formatted with 2 decimal places and the unit is appended directly,
			// with no space.
			holder.qtyText.setText(NumberUtils.formatNumber(recipe.getQty(), 2) + recipe.getUnit());

			// A new listener is attached on every bind, so it always refers to this row's recipe
			// and item.
			holder.rowLayout.setOnClickListener(new SafeClickListener(resources) {
				@Override
				protected void onSafeClick() {
					currentRecipes = item.getRecipes();
					showRecipeEditDialog(recipe);
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// An item whose recipe list is null has no recipe lines yet, so it has no children.
			List<InventoryDishRecipe> recipes = filteredItems.get(groupPosition).getRecipes();
			return recipes == null ? 0 : recipes.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return filteredItems.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return filteredItems.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity)
						.inflate(LayoutIds.itemRecipeGroup, parent, false);
				holder = new GroupViewHolder();
				holder.nameText = convertView.findViewById(ViewIds.itemName);
				holder.addButton = convertView.findViewById(ViewIds.addRecipe);
				holder.headerLayout = convertView.findViewById(ViewIds.rowLayout);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			final Item item = (Item) getGroup(groupPosition);
			holder.nameText.setText(item.getName());

			holder.headerLayout.setOnClickListener(new SafeClickListener(resources) {
				@Override
				protected void onSafeClick() {
					// isExpanded is the state from when this row was last bound; a tap collapses
					// an expanded group or expands a collapsed one with animation.
					if (isExpanded) {
						recipeList.collapseGroup(groupPosition);
					} else {
						recipeList.expandGroup(groupPosition, true);
					}
				}
			});

			holder.addButton.setOnClickListener(new SafeClickListener(resources) {
				@Override
				protected void onSafeClick() {
					// A new recipe starts with type 0 and the group's item id as its dish id;
					// currentRecipes falls back to an empty list when the item has no recipes yet.
					InventoryDishRecipe r = new InventoryDishRecipe();
					r.setTypeId(0);
					r.setDishId(item.getId());
					currentRecipes = item.getRecipes();
					if (currentRecipes == null) {
						currentRecipes = new ArrayList<>();
					}
					showRecipeEditDialog(r);
				}
			});

			return convertView;
		}

		private static class GroupViewHolder {
			TextView nameText;
			TextView addButton;
			LinearLayout headerLayout;
		}

		static class ChildViewHolder {
			TextView nameText;
			TextView qtyText;
			LinearLayout rowLayout;
		}

	}

}
