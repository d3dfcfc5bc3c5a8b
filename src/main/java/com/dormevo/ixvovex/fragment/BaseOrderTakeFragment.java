/*
 * Runs the shared part of the order-taking screens: it shows the host activity's categories in a
 * RecyclerView and passes the selected category's item list to the subclass's showItems. Items
 * reach the host's ordering list by camera scan, by typing a barcode (optionally "code*qty") into
 * the search field, by picking from a name-search popup, or from scan text stored on the order.
 * onAttach must run first so posActivity is set. onActivityCreated then reads categories, builds
 * itemsByCategory and a sorted allItems, wires the controls, calls setupContent and finally
 * applies any stored scan text. selectedIndex is shared state: category clicks change it,
 * findCategoryOf changes it, and saved state restores it.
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
import com.dormevo.ixvovex.DimenRes;
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.OrderTakeActivity;
import com.dormevo.ixvovex.OrderTakeDeliveryActivity;
import com.dormevo.ixvovex.OrderTakeRetailActivity;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.BarcodeSearch;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.SimpleTextWatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.adapter.ItemAdapter;
import app.adapter.ItemGridAdapter;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.dormevo.ixvovex.ColorIds;
import app.order.util.ItemComparator;
import app.ui.helpers.AsteriskAmountFilter;
import app.ui.helpers.ColorUtil;
import app.ui.helpers.DebouncedClickListener;
import app.ui.helpers.ValueParser;
import app.presenter.OrderPresenter;
import resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseOrderTakeFragment extends BaseCurrencyFragment implements
        View.OnClickListener {

    /**
     * Host activity, set by the cast in onAttach; nearly every method reads the order list,
     * presenter or layout mode through it.
     */
    BaseOrderActivity posActivity;
    List<Category> categories;
    /**
     * Keyed by category id; each value is the list returned by that category's getItemList, filled
     * in onActivityCreated.
     */
    LongSparseArray<List<Item>> itemsByCategory;
    RecyclerView categoryRecyclerView;
    CategoryAdapter categoryAdapter;
    RecyclerView itemRecyclerView;
    ItemGridAdapter itemAdapter;
    View rootView;
    /**
     * Index into categories of the highlighted category; addItem and the modifier path move it to
     * the added item's category.
     */
    int selectedIndex;
    /**
     * Every item of every category in one list, sorted by ItemComparator; used for barcode lookup,
     * scan-text matching and the popup name filter.
     */
    private List<Item> allItems;
    private ImageView clearSearchButton;
    private EditText searchEditText;

    private OrderPresenter presenter;
    private Button orderButton;
    private ImageButton cameraButton;

    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * constructed, which the Activity Result API requires; results are routed through the static
     * handleCropResult to onImageCropped.
     */
    private final ActivityResultLauncher<ScanOptions> imageCropLauncher =
            registerForActivityResult(
                    new ScanContract(),
                    result -> handleCropResult(this, result)
            );


    /**
     * A null or empty scan result does nothing; otherwise the barcode is looked up in allItems and
     * a match is added with quantity 1, or a not-found toast is shown.
     */
    private void onImageCropped(ScanIntentResult cropResult) {
        if (cropResult.getContents() != null) {
            String barcode = cropResult.getContents();
            if (!TextUtils.isEmpty(barcode)) {
                Item item = PosUtils.findItemByBarcode(allItems, barcode);
                if (item != null) {
                    addItem(item, 1);
                } else {
                    Toast.makeText(posActivity, getString(ResourceIds.itemNotFound), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The order button is shown only in single-pane layout; its clicks go to this fragment's
     * onClick.
     */
    private void setupOrderButton() {
        orderButton = rootView.findViewById(ViewIds.btnOrder);
        orderButton.setOnClickListener(this);
        if (posActivity.isTwoPaneLayout()) {
            orderButton.setVisibility(View.GONE);
        } else {
            orderButton.setVisibility(View.VISIBLE);
        }
    }

    public static void handleCropResult(BaseOrderTakeFragment fragment, ScanIntentResult result) {
        fragment.onImageCropped(result);
    }

    /**
     * Adds one order line and refreshes the screen. findCategoryOf must run before showItems
     * because it moves selectedIndex to the item's category, so the grid switches to that
     * category. If no category matches, category is null and the current selection stays. The
     * price set on the order line depends on the current order type. Requires categories to be
     * non-empty, since categories.get(selectedIndex) is read.
     */
    private void addItem(Item item, int qty) {

        List<OrderItem> orderItems = posActivity.getOrderingItems();

        Category category = findCategoryOf(item);

        OrderItem orderItem = PosUtils.createOrderItem(category, item, qty);
        orderItem.setPrice(PosUtils.getPriceByOrderType(posActivity.getCurrentOrderType(), item));
        orderItems.add(orderItem);
        categoryAdapter.notifyDataSetChanged();
        List<Item> items = this.itemsByCategory.get(categories.get(selectedIndex).getId());
        showItems(items);
        posActivity.onItemUpdated(orderItem);
    }

    /**
     * Linear search by category id; besides returning the category it sets selectedIndex to its
     * position, and returns null leaving selectedIndex unchanged when none matches.
     */
    private Category findCategoryOf(Item item) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == item.getCategoryId()) {
                selectedIndex = i;
                return categories.get(i);
            }
        }
        return null;
    }

    /**
     * Splits the text into lines; each non-empty line may carry a quantity prefix. "3x Cola" gives
     * qty 3 and name "Cola"; "Cola" gives qty 1; "0x Cola" parses to 0 and is raised to 1.
     */
    private void addItemsFromScan(String scannedText) {
        if (!TextUtils.isEmpty(scannedText)) {
            int qty;
            String[] lines = scannedText.split("\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    qty = 0;
                    // Only a lowercase "x" is looked for, so "3X Cola" keeps the whole line as the
                    // name; an "x" at index 0, as in "xCola", is not treated as a separator.
                    int index = line.indexOf("x");
                    // An "x" is a quantity separator only when digits alone come before it;
                    // otherwise the whole line stays as name text.
                    if (index > 0 && line.substring(0, index).trim().matches("\\d+")) {
                        qty = ValueParser.parseIntOrZero(line.substring(0, index).trim());
                        line = line.substring(index + 1).trim();
                    }
                    // A line that was only a quantity, such as "3x", has nothing left to match and
                    // is skipped.
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    if (qty == 0) {
                        qty = 1;
                    }
                    // Pattern.quote makes the line a literal, case-insensitive substring search,
                    // so characters like "(" or "." in names are not regex syntax.
                    Pattern pattern = Pattern.compile(Pattern.quote(line),
                            Pattern.CASE_INSENSITIVE);
                    Matcher matcher;
                    // Every item whose name contains the text is added, so "Cola" also adds "Cola
                    // Zero"; each match gets the full quantity.
                    for (Item item : allItems) {
                        matcher = pattern.matcher(item.getName());
                        if (matcher.find()) {
                            addItem(item, qty);
                        }
                    }
                }
            }
        }
    }

    /**
     * Syncs the clear button with the current search text, which is left in place so it can be
     * edited, then shows the not-found toast.
     */
    public void onSearchNotFound() {
        String search = searchEditText.getText().toString();
        if (TextUtils.isEmpty(search)) {
            clearSearchButton.setVisibility(View.GONE);
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
        Toast.makeText(posActivity, getString(ResourceIds.itemNotFound), Toast.LENGTH_LONG).show();
    }

    /**
     * Serves both the search button click and the Enter key in the search field; separate
     * instances are attached to each.
     */
    class SearchInputListener implements View.OnKeyListener, View.OnClickListener {
        /**
         * "12345*3" gives code "12345" and qty 3. "12345*" splits to one element, so qty stays 1.
         * A non-numeric part after the asterisk makes Integer.parseInt throw
         * NumberFormatException. A match is added and the field cleared; otherwise
         * onSearchNotFound runs.
         */
        void searchFor(String search) {
            if (!TextUtils.isEmpty(search)) {
                int qty = 1;
                String itemCode = search;
                if (search.contains("*")) {
                    String[] keyArr = search.split("\\*");
                    itemCode = keyArr[0];
                    if (keyArr.length > 1) {
                        qty = Integer.parseInt(keyArr[1]);
                    }
                }
                Item item = BarcodeSearch.findByBarcode(allItems, itemCode);
                if (item != null) {
                    addItem(item, qty);
                    clearSearch();
                } else {
                    onSearchNotFound();
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.btnSearch) {
                // The button path passes the text untrimmed, while the key path trims it first.
                String search = searchEditText.getText().toString();
                searchFor(search);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down event is handled, so one Enter press triggers one search, not two.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            String search = searchEditText.getText().toString().trim();
            // Enter with an empty field is not consumed and falls through as unhandled.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && !TextUtils.isEmpty(search)) {
                searchFor(search);
                return true;
            }
            return false;
        }
    }

    /**
     * Builds a focusable dropdown below v whose list starts empty. filteredItems is shared:
     * ItemFilterWatcher fills it on each text change and SearchResultClickListener reads from it,
     * so a clicked position maps to the row shown.
     */
    public void showSearchPopup(View v) {
        LayoutInflater inflater = (LayoutInflater) posActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(LayoutRes.searchPopup, /*parent: */null);
        EditText searchText = popupView.findViewById(ViewIds.etPopupSearch);
        ListView listView = popupView.findViewById(ViewIds.lvSearchResult);
        final ItemAdapter itemAdapter = new ItemAdapter(posActivity);
        itemAdapter.setItems(new ArrayList<Item>());
        listView.setAdapter(itemAdapter);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(posActivity);
        popup.setContentView(popupView);
        popup.setWidth(resources.getDimensionPixelSize(DimenRes.searchPopupWidth));
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);

        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Keeps the soft keyboard visible while the popup is open, unlike the hidden mode set on
        // the main window.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popup.showAsDropDown(v);

        final List<Item> filteredItems = new ArrayList<>();
        searchText.addTextChangedListener(new ItemFilterWatcher(itemAdapter, filteredItems));
        listView.setOnItemClickListener(new SearchResultClickListener(popup, filteredItems));
    }

    /**
     * Resets each item's orderQty to 0 and then adds the qty of every order line with the same
     * item id; for example, two lines of one item with qty 2 and 1 give orderQty 3. The list
     * passed in is changed in place and returned.
     */
    List<Item> applyOrderQuantities(List<Item> items) {
        for (Item item : items) {
            item.setOrderQty(0);
            List<OrderItem> orderItems = posActivity.getOrderingItems();
            for (OrderItem orderItem : orderItems) {
                if (orderItem.getItemId() == item.getId()) {
                    item.setOrderQty(item.getOrderQty() + orderItem.getQty());
                }
            }
        }
        return items;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Categories come from the activity's presenter; the item maps below are built from them.
        presenter = posActivity.getPresenter();
        categories = presenter.getCategories();

        Button searchButton = rootView.findViewById(ViewIds.btnSearch);
        searchButton.setOnClickListener(new SearchInputListener());

        cameraButton = rootView.findViewById(ViewIds.btnScan);
        cameraButton.setOnClickListener(this);
        // The camera button stays visible only when the barcode scanner option is on.
        if (!priceHelper.isBarcodeScanner()) {
            cameraButton.setVisibility(View.GONE);
        }

        // In single-pane layout the print button is shown for each of the three activity types
        // checked; retail also hides the menu button.
        if (!posActivity.isTwoPaneLayout()) {
            if (posActivity instanceof OrderTakeActivity || posActivity instanceof OrderTakeDeliveryActivity) {
                posActivity.setPrintButtonVisible(true);
            } else if (posActivity instanceof OrderTakeRetailActivity) {
                posActivity.setPrintButtonVisible(true);
                posActivity.setMenuButtonVisible(false);
            }
        }

        View searchEditHolder = rootView.findViewById(ViewIds.layoutSearch);
        if (priceHelper.isSearchEnabled()) {
            searchEditHolder.setVisibility(View.VISIBLE);
            searchEditText = rootView.findViewById(ViewIds.etSearch);
            searchEditText.setHint(ResourceIds.searchHint);
            searchEditText.requestFocus();
            // AsteriskAmountFilter and a 30-character limit together restrict what can be typed
            // into the search field.
            InputFilter[] filterArray = new InputFilter[2];
            filterArray[0] = new AsteriskAmountFilter();
            filterArray[1] = new InputFilter.LengthFilter(30);
            searchEditText.setFilters(filterArray);
            searchEditText.setOnKeyListener(new SearchInputListener());

            // Keeps the clear button visible only while trimmed text is present; clearSearch
            // relies on this too, since setText("") triggers it.
            searchEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterChanged(Editable s) {
                    String search = s.toString().trim();
                    if (!TextUtils.isEmpty(search)) {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        clearSearchButton.setVisibility(View.GONE);
                    }
                }
            });
            searchButton.setVisibility(View.VISIBLE);

            // The field has focus, but the keyboard starts hidden, so a hardware scanner can type
            // into it without the on-screen keyboard covering the screen.
            posActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );
            // searchEditText and clearSearchButton are assigned only in this branch, so
            // clearSearch, onSearchNotFound and the search listener need search to be enabled.
            clearSearchButton = rootView.findViewById(ViewIds.ivClear);
            clearSearchButton.setOnClickListener(this);
        } else {
            searchEditHolder.setVisibility(View.GONE);
            rootView.findViewById(ViewIds.etSearch).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.ivClear).setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }

        // Built here, before setupContent, so subclass content setup and showItems can read
        // itemsByCategory and allItems; only allItems is sorted, and per-category lists keep their
        // order.
        itemsByCategory = new LongSparseArray<>();
        allItems = new ArrayList<>();
        for (Category category : categories) {
            itemsByCategory.put(category.getId(), category.getItemList());
            allItems.addAll(category.getItemList());
        }
        Collections.sort(allItems, new ItemComparator());

        setupOrderButton();
        setupContent();

        // Stored scan text is applied last, after setupContent, because addItem notifies
        // categoryAdapter and calls showItems.
        String scanValue = posActivity.getOrder().getScanValue();
        if (!TextUtils.isEmpty(scanValue)) {
            addItemsFromScan(scanValue);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseOrderActivity.
        posActivity = (BaseOrderActivity) activity;
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the checks below compare against this fragment's
        // own views.
        super.onClick(view);
        if (view == orderButton) {
            List<OrderItem> items = posActivity.getOrderingItems();
            // The detail screen opens only when the order has at least one line; an empty order
            // shows a toast instead.
            if (!items.isEmpty()) {
                posActivity.showDetailFragment();
            } else {
                Toast.makeText(posActivity, ResourceIds.emptyOrder, Toast.LENGTH_LONG).show();
            }
        } else if (view == cameraButton) {
            FeatureUtil.launchScanner(imageCropLauncher);
        } else if (view == clearSearchButton) {
            clearSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the selected category under the same key that onSaveInstanceState writes, so
        // rotation keeps the selection.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("bundleSelectPosition");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bundleSelectPosition", selectedIndex);

    }

    /**
     * Empty hook; subclasses may override it to react to order changes.
     */
    public void onOrderChanged() {
    }

    /**
     * Returns the grid column count rounded to the nearest whole number. In two-pane layout only
     * the left weight's share of the screen counts. For example, left weight 2 and right weight 1
     * give 2/3; on a 1200 px screen that is 800 px, and with padding 20 and cell width 150, (780 /
     * 150) + 0.5 = 5.7, which becomes 5. If both weights are 0 the result is NaN, and the int cast
     * gives 0.
     */
    public int calculateColumns(Context context, float padding, float gridCellWidth) {
        float width = 1f;
        if (posActivity.isTwoPaneLayout()) {
            float queueWidth = priceHelper.getDisplayTakeOrderRightWeight();
            float checkWidth = priceHelper.getDisplayTakeOrderLeftWeight();
            width = checkWidth / (queueWidth + checkWidth);
        }
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels * width;
        return (int) ((screenWidth - padding) / gridCellWidth + 0.5);
    }

    /**
     * Resets the hint and empties the field; the text watcher then hides the clear button as well.
     */
    public void clearSearch() {
        clearSearchButton.setVisibility(View.GONE);
        searchEditText.setHint(ResourceIds.searchHint);
        searchEditText.setText("");
    }

    protected abstract void setupContent();

    protected abstract void showItems(List<Item> items);

    /**
     * Adds the item picked in the search popup, first dismissing the popup.
     */
    private class SearchResultClickListener implements AdapterView.OnItemClickListener {
        private final PopupWindow popupWindow;
        private final List<Item> filteredItems;

        SearchResultClickListener(PopupWindow popup, List<Item> filteredItems) {
            this.popupWindow = popup;
            this.filteredItems = filteredItems;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Item item;
            // When nothing has been filtered yet, the position is read against allItems instead.
            if (filteredItems.isEmpty()) {
                item = allItems.get(position);
            } else {
                item = filteredItems.get(position);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            // The non-short-circuit "|" evaluates both checks. An item that has a positive
            // modifier minimum quantity or is flagged for a modifier popup opens ModifierFragment
            // with a qty-1 order line, and that line reaches the order only in onConfirm.
            // findCategoryOf has already moved selectedIndex, even if the dialog is never
            // confirmed.
            if (PosUtils.hasPositiveValue(item.getModifierGroupMinQtys()) | item.isModifierPopup()) {
                Category category = findCategoryOf(item);
                final OrderItem orderItem = PosUtils.createOrderItem(category, item, 1.0);
                orderItem.setPrice(PosUtils.getPriceByOrderType(posActivity.getCurrentOrderType(), item));
                Bundle bundle = new Bundle();
                ModifierFragment modifierFragment = new ModifierFragment();
                bundle.putParcelable("bundleOrderItem", orderItem);
                modifierFragment.setArguments(bundle);
                modifierFragment.show(posActivity.getSupportFragmentManager(), "dialog");
                modifierFragment.setConfirmListener(new ModifierDialogFragment.ModifierConfirmListener() {
                    @Override
                    public void onConfirm() {
                        List<OrderItem> list = posActivity.getOrderingItems();
                        list.add(orderItem);
                        categoryAdapter.notifyDataSetChanged();
                        List<Item> items = itemsByCategory.get(categories.get(selectedIndex).getId());
                        showItems(items);
                        posActivity.onItemUpdated(orderItem);
                    }
                });
            } else {
                addItem(item, 1);
            }
        }
    }

    /**
     * Recomputes the popup results on every text change: a case-insensitive substring match on
     * item names, in allItems' sorted order.
     */
    private class ItemFilterWatcher implements TextWatcher {
        private final ItemAdapter adapter;
        private final List<Item> filtered;

        public ItemFilterWatcher(ItemAdapter adapter, List<Item> filtered) {
            this.adapter = adapter;
            this.filtered = filtered;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The shared list is cleared and refilled in place, not replaced, so
            // SearchResultClickListener keeps seeing the same list; empty text leaves it empty.
            filtered.clear();
            String search = s.toString().trim();
            if (!TextUtils.isEmpty(search)) {
                for (Item item : allItems) {
                    if (item.getName().toLowerCase().contains(search.toLowerCase())) {
                        filtered.add(item);
                    }
                }
            }
            adapter.setItems(filtered);
            adapter.notifyDataSetChanged();
        }
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private final List<Category> categories;
        private final LayoutInflater inflater;

        CategoryAdapter(List<Category> items) {
            this.categories = items;
            this.inflater = LayoutInflater.from(posActivity);
        }

        /**
         * View type 0 is a text-only row for a category without image bytes, and 1 is an image
         * row; onCreateViewHolder inflates the matching layout.
         */
        @Override
        public int getItemViewType(int position) {
            Category category = categories.get(position);
            byte[] imageIcon = category.getImage();
            if (imageIcon == null) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            Category category = categories.get(position);
            final CategoryViewHolder holder1 = holder;
            final byte[] imageIcon = category.getImage();
            if (imageIcon != null) {
                // Glide decodes the category's byte array to a bitmap asynchronously and sets it
                // as the container background; the holder is captured as a final copy for the
                // callback.
                Glide.with(posActivity).asBitmap().load(imageIcon).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        holder1.imageContainer.setBackgroundDrawable(drawable);
                    }
                });
                holder.nameView.setTextColor(context.getColor(ColorIds.categoryImageText));
            } else {
                // Without an image, background and text colours come from the category's colour
                // codes via ColorUtil.parseColorCode.
                String background = category.getBackgroundColor();
                String textColor = category.getFontColor();
                holder.imageContainer.setBackgroundColor(ColorUtil.parseColorCode(background));
                holder.nameView.setTextColor(ColorUtil.parseColorCode(textColor));
            }

            holder.nameView.setTextSize(priceHelper.getItemFontSize());
            holder.nameView.setText(category.getName());

            // The selected/unselected row background is applied only when categories are not full
            // width; in full-width mode the image container is instead stretched to the parent's
            // width with a fixed height.
            if (!priceHelper.isCategoryFullWidth()) {
                if (selectedIndex == position) {
                    holder.rowContainer.setBackgroundResource(DrawableRes.categorySelectedBg);
                } else {
                    holder.rowContainer.setBackgroundResource(ColorIds.categoryDefaultBg);
                }
            } else {
                ViewGroup.LayoutParams params = holder.imageContainer.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) resources
                        .getDimension(DimenRes.categoryImageHeight);
                holder.imageContainer.setLayoutParams(params);
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType == 0) {
                v = inflater.inflate(LayoutRes.categoryTextItem, parent, false);
            } else {
                v = inflater.inflate(LayoutRes.categoryImageItem, parent, false);
            }
            CategoryViewHolder holder = new CategoryViewHolder(v);
            // Set height for each item view
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) resources.getDimension(DimenRes.categoryRowHeight)
            );
            v.setLayoutParams(params);

            // Clicks are debounced. The previously selected row and the new one are both notified
            // so their highlights redraw, the index is saved to the "prefCategoryIndex"
            // preference, and that category's items are shown.
            v.setOnClickListener(new DebouncedClickListener(resources) {
                @Override
                protected void onDebouncedClick() {
                    int position = holder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer bound to a position, so the click
                    // is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    categoryAdapter.notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                    priceHelper.putInt("prefCategoryIndex", selectedIndex);
                    categoryAdapter.notifyItemChanged(selectedIndex);
                    // Uses the fragment's categories explicitly, because the adapter's own
                    // categories field hides it inside this class.
                    List<Item> items = itemsByCategory.get(BaseOrderTakeFragment.this.categories.get(selectedIndex).getId());
                    showItems(items);
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Holds the three views a category row binds to, looked up once when the row view is
         * created.
         */
        public static class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final FrameLayout imageContainer;
            private final RelativeLayout rowContainer;

            CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ViewIds.tvCategoryName);
                imageContainer = itemView.findViewById(ViewIds.layoutCategoryImage);
                rowContainer = itemView.findViewById(ViewIds.layoutCategoryRow);
            }
        }
    }
}
