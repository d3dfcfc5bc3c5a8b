/*
 * Abstract base for item selection screens hosted by an order-taking activity, which onAttach
 * stores. onActivityCreated loads categories from the presenter and sets up the search and scan
 * controls. It then groups items by category id, builds a sorted flat list of every item, calls
 * the subclass's setupRecyclerViews, and finally adds items from any scan text stored on the
 * order. Barcode scan, the search field, scan-text lines and the popup search all add items the
 * same way: an OrderItem goes into the activity's list, the views refresh, and the activity is
 * notified. selectedCategoryIndex is shared state that the category adapter, findCategory and
 * saved instance state all read or write.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.DrawableResIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OrderTakeActivity;
import com.dormevo.ixvovex.OrderTakeDeliveryActivity;
import com.dormevo.ixvovex.OrderTakeRetailActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.ResourceIdsA;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.BarcodeSearch;
import com.dormevo.ixvovex.util.SimpleTextWatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import app.adapter.ItemAdapter;
import app.adapter.ItemGridAdapter;
import com.dormevo.ixvovex.ColorRes;
import app.util.ColorUtil;
import app.ui.helpers.AsteriskAmountFilter;
import app.ui.helpers.DebouncedClickListener;
import app.ui.helpers.ValueParser;
import app.presenter.OrderPresenter;
import com.dormevo.ixvovex.fragment.StringRes;
import app.order.util.ItemComparator;

/**
 * This is a fragment that allows a user to select item
 */
public abstract class ItemSelectFragment extends BaseActivityFragment
        implements View.OnClickListener {

    /**
     * Set in onAttach; every other method depends on it being assigned first.
     */
    BaseOrderActivity orderActivity;

    CategoryAdapter categoryAdapter;
    ItemGridAdapter itemAdapter;

    RecyclerView categoryRecycler;
    RecyclerView itemRecycler;
    List<Category> categories;
    /**
     * Keyed by category id; each value is the list returned by that category's getItemList.
     */
    LongSparseArray<List<Item>> itemsByCategory;
    /**
     * Position in categories of the highlighted category whose items the item grid shows.
     */
    int selectedCategoryIndex;
    private Button submitButton;
    /**
     * Every item of every category, sorted with ItemComparator; barcode and name searches run over
     * this list.
     */
    private List<Item> items;
    private ImageButton scanButton;
    private EditText searchInput;
    private ImageView clearButton;
    private OrderPresenter dataSource;

    View rootView;
    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires before the fragment is created.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher =
            registerForActivityResult(new ScanContract(),
                    result -> onScanResult(result));

    private void onScanResult(ScanIntentResult result) {
        // Nothing is done when the scan returns no contents or an empty value.
        if (result.getContents() != null) {
            String value = result.getContents();
            if (!TextUtils.isEmpty(value)) {
                // Exact barcode lookup over all items; a hit adds one unit.
                Item item = PosUtils.findItemByBarcode(items, value);
                if (item != null) {
                    addItem(item, 1);
                } else {
                    Toast.makeText(orderActivity, getString(StringRes.itemNotFound), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void updateSubmitButton() {
        // Also assigns the submitButton field that onClick compares against, so this must run
        // before any click can reach onClick.
        submitButton = (Button) rootView.findViewById(ResourceIds.btnSubmit);
        submitButton.setOnClickListener(this);
        //if in two panel lay out, hide the button
        if (!orderActivity.isTwoPaneLayout()) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    private void addItem(Item item, int quantity) {
        //add item to order list
        List<OrderItem> orderItems = orderActivity.getOrderingItems();
        // findCategory also moves selectedCategoryIndex to the item's category, so the item list
        // refreshed below shows that category; scanning an item from category 2 while 0 is
        // selected switches to 2.
        OrderItem orderItem = PosUtils.createOrderItem(findCategory(item), item, quantity);
        // The price chosen for the current order type replaces whatever price createOrderItem set.
        orderItem.setPrice(PosUtils.getPriceByOrderType(orderActivity.getCurrentOrderType(), item));
        orderItems.add(orderItem);

        // Rebinding every category keeps the selection highlight in step with the index
        // findCategory may have changed.
        categoryAdapter.notifyDataSetChanged();

        List<Item> list = itemsByCategory.get(categories.get(selectedCategoryIndex).getId());
        updateItemList(list);

        // Called last, after the order list and both grids are updated.
        orderActivity.onItemUpdated(orderItem);
    }

    /**
     * Linear scan that returns the first category whose id equals the item's category id and
     * selects it; with no match it returns null and leaves the selection unchanged.
     */
    private Category findCategory(Item item) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == item.getCategoryId()) {
                selectedCategoryIndex = i;
                return categories.get(i);
            }
        }
        return null;
    }

    private void addItemsFromScanText(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Each line is handled on its own; empty lines are skipped.
        String[] lines = value.split("\n");

        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            int quantity = 0;
            // a line may start with "<quantity>x"
            int xIndex = line.indexOf("x");
            if (xIndex > 0) {
                int prefixQty = ValueParser.parseIntOrZero(line.substring(0, xIndex).trim());
                if (prefixQty > 0) {
                    quantity = prefixQty;
                    line = line.substring(xIndex + 1).trim();
                }
            }
            if (TextUtils.isEmpty(line.trim())) {
                continue;
            }
            // A line with no "x" after its first character, or with a quantity prefix of 0, is
            // matched whole, with quantity 1.
            if (quantity == 0) {
                quantity = 1;
            }
            // Pattern.quote makes the line a literal, so this is a case-insensitive substring
            // match; every item whose name contains it is added with the same quantity, and each
            // add may change the selected category.
            Pattern pattern = Pattern.compile(Pattern.quote(line), Pattern.CASE_INSENSITIVE);
            for (Item item : items) {
                if (pattern.matcher(item.getName()).find()) {
                    addItem(item, quantity);
                }
            }
        }
    }

    public void refreshItems() {

    }

    /**
     * Mutates the given items in place and returns the same list. Each orderQty is reset to 0,
     * then summed over all order lines with the same item id; lines of item 7 with quantities 2
     * and 1 give 3.
     */
    List<Item> refreshOrderQty(List<Item> list) {
        for (Item item : list) {
            item.setOrderQty(0);
            for (OrderItem orderItem : orderActivity.getOrderingItems()) {
                if (orderItem.getItemId() == item.getId()) {
                    item.setOrderQty(item.getOrderQty() + orderItem.getQty());
                }
            }
        }
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // rootView must already exist, since the subclass's onCreateView inflates it and every
        // lookup below reads it.
        super.onActivityCreated(savedInstanceState);

        //data source
        dataSource = orderActivity.getPresenter();
        categories = dataSource.getCategories();

        Button searchButton = (Button) rootView.findViewById(ResourceIds.btnSearch);
        ItemSearchListener searchListener = new ItemSearchListener();
        searchButton.setOnClickListener(searchListener);

        scanButton = (ImageButton) rootView.findViewById(ResourceIds.btnScan);
        scanButton.setOnClickListener(this);
        // The scan button stays clickable in code but is hidden when the helper disables barcode
        // scanning.
        if (!helper.isBarcodeScanner()) {
            scanButton.setVisibility(View.GONE);
        }

        // Single-pane order-taking and delivery screens show the print button; single-pane retail
        // screens also show it and hide the menu button.
        if (!orderActivity.isTwoPaneLayout()
                && (orderActivity instanceof OrderTakeActivity || orderActivity instanceof OrderTakeDeliveryActivity)) {
            orderActivity.setPrintButtonVisible(true);
        } else if (!orderActivity.isTwoPaneLayout()
                && orderActivity instanceof OrderTakeRetailActivity) {
            orderActivity.setPrintButtonVisible(true);
            orderActivity.setMenuButtonVisible(false);
        }

        LinearLayout searchLayout = (LinearLayout) rootView.findViewById(ResourceIds.layoutSearch);
        if (helper.isSearchEnabled()) {
            searchLayout.setVisibility(View.VISIBLE);
            searchInput = (EditText) rootView.findViewById(ResourceIds.etSearch);
            searchInput.setHint(StringRes.searchHint);
            searchInput.requestFocus();

            // Input passes through AsteriskAmountFilter and is capped at 30 characters.
            searchInput.setFilters(new InputFilter[]{new AsteriskAmountFilter(), new InputFilter.LengthFilter(30)});
            searchInput.setOnKeyListener(searchListener);
            // clearButton is assigned further down; the watcher only runs on later edits, by which
            // time it exists.
            searchInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });
            searchButton.setVisibility(View.VISIBLE);
            // Keeps the soft keyboard hidden even though the search field just requested focus.
            orderActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            clearButton = (ImageView) rootView.findViewById(ResourceIds.ivClear);
            clearButton.setOnClickListener(this);
        } else {
            searchLayout.setVisibility(View.GONE);
            // The field and clear icon are also hidden one by one, on top of hiding the layout
            // that holds them.
            rootView.findViewById(ResourceIds.etSearch).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.ivClear).setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }

        // Must be built before setupRecyclerViews, which reads itemsByCategory to fill the item
        // grid.
        itemsByCategory = new LongSparseArray<>();
        items = new ArrayList<>();
        for (Category c : categories) {
            itemsByCategory.put(c.getId(), c.getItemList());
            items.addAll(c.getItemList());
        }
        Collections.sort(items, new ItemComparator());

        //show or hide submit button
        updateSubmitButton();

        setupRecyclerViews();

        // Runs last because adding items refreshes categoryAdapter and the item list, which
        // setupRecyclerViews creates.
        String value = orderActivity.getOrder().getScanValue();
        if (!TextUtils.isEmpty(value)) {
            addItemsFromScanText(value);
        }
    }

    /**
     * Refresh the item list of the selected category.
     */
    protected abstract void updateItemList(List<Item> list);

    protected abstract void setupRecyclerViews();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseOrderActivity; any other host makes this cast throw
        // ClassCastException.
        this.orderActivity = (BaseOrderActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity against the stored fields; the submit path needs at least
        // one ordered item to open the detail fragment.
        if (v == submitButton) {
            if (!orderActivity.getOrderingItems().isEmpty()) {
                orderActivity.showDetailFragment();
            } else {
                Toast.makeText(orderActivity, StringRes.emptyOrder, Toast.LENGTH_LONG).show();
            }
        } else if (v == scanButton) {
            FeatureUtil.launchScanner(scanLauncher);
        } else if (v == clearButton) {
            clearSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one in onSaveInstanceState. GridItemSelectFragment's
        // setupRecyclerViews later replaces this value with the stored category index.
        if (savedInstanceState != null) {
            selectedCategoryIndex = savedInstanceState.getInt("bundleSelectPosition");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bundleSelectPosition", selectedCategoryIndex);
    }

    // calculate the amount columns of category and item select grid view
    public int calculateColumnCount(Context ctx, float sideWidth, float itemWidth) {
        // In a two-pane layout only a fraction of the screen is used: layoutW = leftWeight /
        // (rightWeight + leftWeight). With weights 3 and 2 on a 1920 px screen that is 1152 px;
        // minus a 200 px side area and divided by 180 px items gives 5.29 + 0.5, truncated to 5.
        // Adding 0.5 before truncation rounds to the nearest count.
        float layoutW = 1;
        if (orderActivity.isTwoPaneLayout()) {
            float oW = helper.getDisplayTakeOrderRightWeight();
            float rW = helper.getDisplayTakeOrderLeftWeight();
            layoutW = (rW / (oW + rW));
        }

        int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        return (int) ((screenWidth * layoutW - sideWidth) / itemWidth + 0.5);
    }

    /**
     * Uses view type 0 for categories without an image and 1 for those with one, each with its own
     * layout.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private final List<Category> categoryList;
        private final LayoutInflater inflater;

        CategoryAdapter(List<Category> list) {
            categoryList = list;
            inflater = LayoutInflater.from(orderActivity);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View vw;
            if (viewType == 0) {
                vw = inflater.inflate(LayoutIds2.categoryItem, parent, false);
            } else {
                vw = inflater.inflate(LayoutIds2.categoryImageItem, parent, false);
            }
            CategoryViewHolder vh = new CategoryViewHolder(vw);
            // Every category cell gets the same fixed height from resources.
            int height = (int) resources.getDimension(ResourceIdsA.categoryHeight);
            vw.setLayoutParams(
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            vw.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    // A holder no longer bound to a position reports NO_POSITION, so the click is
                    // ignored.
                    int p = vh.getBindingAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Called with the previous index before selectedCategoryIndex and the stored
                    // category index are updated, then with the new one after.
                    categoryAdapter.notifyItemChanged(selectedCategoryIndex);
                    selectedCategoryIndex = p;
                    // Also stores the new index in helper under the key prefCategoryIndex.
                    helper.putInt("prefCategoryIndex", selectedCategoryIndex);
                    categoryAdapter.notifyItemChanged(selectedCategoryIndex);

                    List<Item> list = itemsByCategory.get(categories.get(selectedCategoryIndex).getId());
                    updateItemList(list);
                }
            });
            return vh;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            Category category = categoryList.get(position);
            byte[] image = category.getImage();
            if (image != null) {
                // Glide decodes the image bytes asynchronously, and the bitmap becomes the
                // container background when it is ready; the name text then uses a fixed color for
                // image cells.
                Glide.with(orderActivity).asBitmap().load(image).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        holder.imageContainer.setBackgroundDrawable(drawable);
                    }
                });
                holder.nameText.setTextColor(resources.getColor(ColorRes.categoryImageText));
            } else {
                // Without an image, the background and text colors come from the category's own
                // color strings.
                int bgColor = ColorUtil.parseColor(category.getBackgroundColor());
                holder.imageContainer.setBackgroundColor(bgColor);
                holder.nameText.setTextColor(ColorUtil.parseColor(category.getFontColor()));
            }
            holder.nameText.setTextSize(helper.getItemFontSize());
            holder.nameText.setText(category.getName());

            // The selection highlight is drawn only in the normal mode; in full-width mode the
            // image container is resized instead and no cell is highlighted.
            if (!helper.isCategoryFullWidth()) {
                if (selectedCategoryIndex == position) {
                    holder.colorContainer.setBackgroundResource(DrawableResIds.categorySelected);
                } else {
                    holder.colorContainer.setBackgroundResource(ColorRes.categoryNormal);
                }
            } else {
                ViewGroup.LayoutParams params = holder.imageContainer.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) resources.getDimension(ResourceIdsA.categoryFullHeight);
                holder.imageContainer.setLayoutParams(params);
            }
        }

        @Override
        public int getItemViewType(int position) {
            Category category = categoryList.get(position);
            if (category.getImage() == null) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        public static class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final FrameLayout imageContainer;
            private final RelativeLayout colorContainer;

            CategoryViewHolder(View v) {
                super(v);
                nameText = (TextView) v.findViewById(ResourceIds.tvName);
                imageContainer = (FrameLayout) v.findViewById(ResourceIds.layoutImage);
                colorContainer = (RelativeLayout) v.findViewById(ResourceIds.layoutCategory);
            }
        }
    }

    /**
     * When item not found, show toast.
     */
    public void onItemNotFound() {
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        Toast.makeText(orderActivity, getString(StringRes.itemNotFound), Toast.LENGTH_LONG).show();
    }

    /**
     * When search button or key enter been pressed.
     */
    class ItemSearchListener implements View.OnKeyListener, View.OnClickListener {

        void searchItem(String value) {
            if (!TextUtils.isEmpty(value)) {
                // Input like "1234*3" searches barcode "1234" with quantity 3. "1234*" splits into
                // one part, so the quantity stays 1. A non-numeric part after the asterisk makes
                // Integer.parseInt throw NumberFormatException.
                int quantity = 1;
                if (value.contains("*")) {
                    String[] values = value.split("\\*");
                    value = values[0];
                    if (values.length > 1) {
                        quantity = Integer.parseInt(values[1]);
                    }
                }
                Item item = BarcodeSearch.findByBarcode(items, value);
                if (item != null) {
                    // Only a successful lookup clears the field; a miss leaves the text for
                    // correction.
                    addItem(item, quantity);
                    clearSearch();
                } else {
                    onItemNotFound();
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.btnSearch) {
                searchItem(searchInput.getText().toString());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //Ignore ACTION_UP or we will trigger action twice
            //One for ACTION_DOWN and one time for ACTION_UP
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            // Only Enter with non-blank text triggers a search, and returning true consumes that
            // key.
            String value = searchInput.getText().toString().trim();

            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && !TextUtils.isEmpty(value)
                    && value.length() > 0) {
                searchItem(value);
                return true;
            }
            return false;
        }
    }

    public void showItemSearchPopup(View parent) {
        //anchor drop-down menu to associated view
        LayoutInflater inflater = (LayoutInflater)
                orderActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the PopupWindow hosts it.
        View popupView = inflater.inflate(LayoutIds2.popupItemSearch, null);

        EditText searchText = (EditText) popupView.findViewById(ResourceIds.etPopupSearch);
        ListView listView = (ListView) popupView.findViewById(ResourceIds.lvPopupResult);
        ItemAdapter searchData = new ItemAdapter(orderActivity);
        searchData.setItems(new ArrayList<Item>());
        listView.setAdapter(searchData);

        int width = resources.getDimensionPixelSize(ResourceIdsA.popupWidth);
        final PopupWindow window = new PopupWindow(orderActivity);
        window.setContentView(popupView);
        window.setWidth(width);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        window.showAsDropDown(parent);

        // The same list instance is handed to the watcher and the click listener, so click
        // positions index the current filtered results.
        List<Item> list = new ArrayList<>();
        searchText.addTextChangedListener(new ItemNameFilterWatcher(searchData, list));

        listView.setOnItemClickListener(new SearchResultClickListener(window, list));
    }

    private class ItemNameFilterWatcher implements TextWatcher {
        private final ItemAdapter searchAdapter;
        private final List<Item> filteredItems;

        ItemNameFilterWatcher(ItemAdapter mAdapter, List<Item> filteredList) {
            searchAdapter = mAdapter;
            filteredItems = filteredList;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The shared list is rebuilt in place on every edit: a case-insensitive substring
            // match on the item name, and an empty list for a blank keyword.
            filteredItems.clear();
            String keyword = s.toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                for (Item item : items) {
                    if (item.getName().toLowerCase().contains(keyword.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
            }
            //update popup view
            searchAdapter.setItems(filteredItems);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private class SearchResultClickListener implements AdapterView.OnItemClickListener {
        private final PopupWindow popupWindow;
        private final List<Item> filteredItems;

        SearchResultClickListener(PopupWindow popupWindow, List<Item> filteredList) {
            this.popupWindow = popupWindow;
            filteredItems = filteredList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Item item;
            // While the filtered list is empty, the position indexes the full items list instead.
            if (filteredItems.isEmpty()) {
                item = items.get(position);
            } else {
                item = filteredItems.get(position);
            }

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The modifier dialog opens when any modifier group has a positive minimum quantity or
            // the item is flagged for a modifier popup; otherwise the item is added directly.
            boolean isModifier = PosUtils.hasPositiveValue(item.getModifierGroupMinQtys());
            boolean isPopUp = item.isModifierPopup();
            if (isModifier | isPopUp) {
                // findCategory runs here, before the dialog, so selectedCategoryIndex already
                // points at the item's category when onConfirm refreshes the list.
                final OrderItem orderItem = PosUtils.createOrderItem(findCategory(item), item, 1);
                orderItem.setPrice(PosUtils.getPriceByOrderType(orderActivity.getCurrentOrderType(), item));

                //show modifier dialog
                Bundle bundle = new Bundle();
                ModifierSelectFragment newFragment = new ModifierSelectFragment();
                bundle.putParcelable("bundleOrderItem", orderItem);
                newFragment.setArguments(bundle);
                newFragment.show(orderActivity.getSupportFragmentManager(), "dialog");

                // The order line is added only on confirmation, following the same refresh steps
                // as addItem.
                newFragment.setConfirmListener(new ModifierDialogFragment.ModifierConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //add item to order list
                        List<OrderItem> orderItems = orderActivity.getOrderingItems();
                        orderItems.add(orderItem);

                        categoryAdapter.notifyDataSetChanged();

                        List<Item> list = itemsByCategory.get(categories.get(selectedCategoryIndex).getId());
                        updateItemList(list);

                        orderActivity.onItemUpdated(orderItem);
                    }
                });
            } else {
                addItem(item, 1);
            }
        }
    }

    public void clearSearch() {
        // Clearing the text also triggers the search field's watcher, which hides the clear icon
        // too.
        clearButton.setVisibility(View.GONE);
        searchInput.setHint(StringRes.searchHint);
        searchInput.setText("");
    }
}
