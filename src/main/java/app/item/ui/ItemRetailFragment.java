/*
 * Shows a horizontal strip of item categories and a drag-sortable list of the chosen category's
 * items, and lets the user find an item by name or by barcode. Categories arrive from a shared
 * ItemViewModel. Each non-empty delivery rebuilds the category adapter, selects the saved index,
 * fills the item list and rebuilds the flat sorted list that both search modes use. Finding an
 * item by search or scan selects its category and opens the item editor in the host activity.
 * Dragging an item renumbers the whole category and hands the new sequence to the presenter to
 * save.
 */
package app.item.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.DimenIds;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrItemRetailActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.BarcodeInputHandler;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.bumptech.glide.Glide;
import com.mobeta.android.dslv.DragSortListView;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import app.adapter.BaseListAdapter2;
import app.adapter.ItemSearchAdapter;
import app.adapter.SelectableItemAdapter;
import app.order.util.ItemComparator;
import app.order.util.WindowInsetsHelper;
import app.presenter.RetailItemTasks;
import app.ui.helpers.ColorUtil;
import com.dormevo.ixvovex.ColorIds;
import common.CommonStringIds;
import com.dormevo.ixvovex.StringIds;
import app.viewmodel.ItemViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ItemRetailFragment extends BaseFragment2 {

    private LinearLayout searchLayout;
    private TextView emptyView;
    private SwitchCompat searchSwitch;
    /**
     * This is set in onAttach and used to show the editor, set the selected category and get the
     * presenter.
     */
    private MgrItemRetailActivity activity;
    private AppPreferences preferences;
    private HorizontalScrollView categoryScroll;
    private RecyclerView categoryList;
    private DragSortListView itemList;
    private AutoCompleteTextView searchText;
    private CategoryAdapter categoryAdapter;
    private SelectableItemAdapter<Item> itemAdapter;
    /**
     * This is set only by setCategories and only to a non-empty list, so index 0 always exists
     * once it is set.
     */
    private List<Category> categories;
    /**
     * These are the items of the selected category. The click handler and the sequence renumbering
     * both read this field at the time they run.
     */
    private List<Item> categoryItems;
    /**
     * Holds every item of every category, sorted with ItemComparator. It is rebuilt on each
     * category delivery and handed to both search helpers.
     */
    private ArrayList<Item> allItems;
    /**
     * This is an index into categories, not a category id. It is 0 unless it was restored from the
     * bundle.
     */
    private int selectedCategoryPosition;
    private ItemViewModel itemViewModel;
    private RetailItemTasks itemPresenter;

    /**
     * Registered when the fragment is constructed, because registerForActivityResult must be
     * called before the fragment is started.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(
            new ScanContract(), result -> onScanResult(result));

    private EditText searchInput;
    private Button searchButton;
    private ImageButton scanButton;

    /**
     * Searches linearly by category id. If no category has the item's categoryId, nothing happens
     * and the editor does not open.
     */
    private void selectItemCategory(Item item) {
        // find item's category
        for (int i = 0; i < categories.size(); i++) {
            Category c = categories.get(i);
            if (item.getCategoryId() == c.getId()) {
                RecyclerLayouts.scrollToItem(categoryScroll, categoryList, i);
                selectCategoryAt(i);
                // The editor opens even when selectCategoryAt returned early because the category
                // was already selected.
                activity.showItemEditor(item);
                return;
            }
        }
    }

    /**
     * A checked switch means barcode mode: the barcode row is shown and the name box is hidden,
     * and unchecked does the reverse. Listeners are attached again on every call, each time with
     * the current allItems.
     */
    private void setSearchMode(boolean checked) {
        if (checked) {
            // Barcode search
            searchSwitch.setText(resources.getString(StringIds.searchBarcode));
            searchLayout.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            // The handler is given allItems as it is now. setupCategories builds a new list and
            // then calls this method again, so the handler is replaced along with it.
            BarcodeInputHandler handler = new BarcodeInputHandler(activity, searchInput, allItems);
            searchButton.setOnClickListener(handler);
            searchInput.setOnKeyListener(handler);
            handler.setListener(item -> {
                selectItemCategory(item);
            });

            // The scan result comes back through scanLauncher to onScanResult.
            scanButton.setOnClickListener(v -> ActivityUtils.startScan(scanLauncher));
        } else {
            searchSwitch.setText(resources.getString(CommonStringIds.titleSearch));
            searchLayout.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
            // Name search
            ItemSearchAdapter itemSearch = new ItemSearchAdapter(activity, LayoutResIds.itemSearchRow, allItems);
            searchText.setAdapter(itemSearch);
            searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Item item = (Item) adapterView.getItemAtPosition(position);
                    selectItemCategory(item);
                    // The box is cleared after a pick, so the next name search starts empty.
                    searchText.setText("");
                }
            });
        }
    }

    /**
     * Null contents mean no code was read, and an empty code is ignored too. A code that matches
     * no item shows a long toast.
     */
    private void onScanResult(ScanIntentResult r) {
        if (r.getContents() != null) {
            String scanCode = r.getContents();
            if (!TextUtils.isEmpty(scanCode)) {
                Item item = PosUtils.findItemByBarcode(allItems, scanCode);
                Objects.toString(item);
                if (item != null) {
                    selectItemCategory(item);
                } else {
                    Toast.makeText(activity, getString(StringIds.msgItemNotFound), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * A null or empty list is ignored, so the current categories and screen stay as they are.
     */
    private void setCategories(List categoryList) {
        if (categoryList != null && !categoryList.isEmpty()) {
            this.categories = categoryList;
            setupCategories();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(StringIds.titleMgrItem);
        itemPresenter = activity.getPresenter();
        // observe categories from viewmodel
        itemViewModel = new ViewModelProvider(activity).get(ItemViewModel.class);
        itemViewModel.getCategories().observe(getViewLifecycleOwner(), this::setCategories);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a MgrItemRetailActivity.
        this.activity = (MgrItemRetailActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // setupCategories falls back to 0 when the restored index no longer fits the category
        // list. On first creation it stays 0.
        if (savedInstanceState != null) {
            this.selectedCategoryPosition = savedInstanceState.getInt("chooseCategoryPosition");
        }
        preferences = new AppPreferences(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The four entries below, and the tax entry when company has tax enabled, are shown only
        // when the activity is not on its root screen.
        if (!activity.isRootScreen()) {
            menu.findItem(ResourceIds.pd).setVisible(true);
            menu.findItem(ResourceIds.Ed).setVisible(true);
            menu.findItem(ResourceIds.Nd).setVisible(true);
            menu.findItem(ResourceIds.Rd).setVisible(true);
            if (company.isTaxEnable()) {
                menu.findItem(ResourceIds.menuTax).setVisible(true);
            }
        }
        // This entry is hidden on both branches.
        menu.findItem(ResourceIds.Pe).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(LayoutResIds.fragmentItemRetail, container, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.bottomInsetView));

        // init category list
        categoryScroll = rootView.findViewById(ResourceIds.categoryScroll);
        categoryList = rootView.findViewById(ResourceIds.categoryList);
        RecyclerLayouts.setupHorizontalListWithDividers(categoryList, activity);
        itemList = rootView.findViewById(ResourceIds.itemList);
        emptyView = rootView.findViewById(ResourceIds.emptyView);

        searchText = rootView.findViewById(ResourceIds.searchText);
        searchInput = rootView.findViewById(ResourceIds.searchInput);
        searchButton = rootView.findViewById(ResourceIds.searchButton);
        scanButton = rootView.findViewById(ResourceIds.scanButton);
        searchLayout = rootView.findViewById(ResourceIds.searchLayout);

        searchSwitch = rootView.findViewById(ResourceIds.searchSwitch);
        // Each toggle switches the search mode and saves the choice under prefMgrItemSearchName.
        searchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSearchMode(isChecked);
                preferences.putBoolean("prefMgrItemSearchName", isChecked);
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved, so it can fall out of range if the category list shrinks. In
        // that case setupCategories resets it to 0.
        outState.putInt("chooseCategoryPosition", selectedCategoryPosition);
    }

    /**
     * The adapter reads categories and selectedCategoryPosition directly from the fragment, so it
     * must be notified whenever either of them changes.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // categories with an image use their own layout
            if (categories.get(position).getImage() != null) {
                // View type 1 is for categories with an image and 0 for colour categories.
                // onCreateViewHolder picks the row layout from this value.
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Choose layout dynamically based on viewType
            View view;
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutResIds.categoryImageRow, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutResIds.categoryColorRow, parent, false);
            }

            // The width is 160 dp in pixels, so density 2.0 gives 320 px. The height comes from a
            // dimension resource.
            float density = resources.getDisplayMetrics().density;
            int rectWidth = (int) (160 * density);
            view.setLayoutParams(new RecyclerView.LayoutParams(rectWidth, (int) resources.getDimension(DimenIds.categoryHeight)));
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            Category category = categories.get(position);
            byte[] image = category.getImage();

            // An image category uses the loaded bitmap as its background and a fixed text colour.
            // Any other category uses its own background and font colour codes.
            if (category.getImage() != null) {
                Glide.with(activity)
                        .asBitmap()
                        .load(image)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                holder.colorView.setBackgroundDrawable(drawable);
                            }
                        });
                holder.nameView.setTextColor(resources.getColor(ColorIds.textOnImage));
            } else {
                holder.colorView.setBackgroundColor(ColorUtil.parseColorCode(category.getBackgroundColor()));
                holder.nameView.setTextColor(ColorUtil.parseColorCode(category.getFontColor()));
            }
            holder.nameView.setTextSize(preferences.getItemFontSize());
            holder.nameView.setText(category.getName());
            // Only the row at selectedCategoryPosition gets the selected background.
            // selectCategoryAt notifies both the old row and the new row so each rebinds.
            if (selectedCategoryPosition == position) {
                holder.itemBackground.setBackgroundResource(DrawableIds.selectedCategoryBackground);
            } else {
                holder.itemBackground.setBackgroundResource(ColorIds.normalBackground);
            }
            // The position is captured at bind time. Each non-empty category delivery builds a new
            // adapter, so the positions match the list it was built for.
            holder.itemView.setOnClickListener(view -> handleCategoryClick(position, view));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public static class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final FrameLayout colorView;
            final RelativeLayout itemBackground;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.categoryName);
                colorView = itemView.findViewById(ResourceIds.colorView);
                itemBackground = itemView.findViewById(ResourceIds.itemBackground);
            }
        }

        /**
         * A click on the category that is already selected does nothing, because selectCategoryAt
         * returns early.
         */
        private void handleCategoryClick(int position, View view) {
            selectCategoryAt(position);

        }
    }

    private void selectCategoryAt(int position) {
        // return if the selected item is same category
        if (selectedCategoryPosition == position) {
            return;
        }
        // These calls only schedule rebinds, which run after selectedCategoryPosition is updated
        // below. The old row therefore loses the highlight and the new row gains it; moving from 2
        // to 5 rebinds rows 2 and 5 only.
        categoryAdapter.notifyItemChanged(selectedCategoryPosition);
        categoryAdapter.notifyItemChanged(position);
        Category category = categories.get(position);
        activity.setSelectedCategory(category);
        selectedCategoryPosition = position;
        categoryItems = category.getItemList();
        refreshItemList();
    }

    /**
     * A new adapter and drop listener are built on every call. When the category is empty, the
     * previous adapter stays on the hidden list.
     */
    private void refreshItemList() {
        if (!categoryItems.isEmpty()) {
            itemAdapter = new SelectableItemAdapter<Item>(activity, categoryItems) {

                @Override
                public void reload() {
                    // Sequence numbers count down from the list size: with 3 items the first gets
                    // 3, the second 2 and the last 1. Map keys are the ids as strings.
                    int size = categoryItems.size();
                    Map<String, Integer> idSequenceMap = new HashMap<>();
                    for (int i = 0; i < categoryItems.size(); i++) {
                        String itemId = categoryItems.get(i).getId() + "";
                        idSequenceMap.put(itemId, size - i);
                        categoryItems.get(i).setSequence(size - i);
                    }
                    // Only this category's items are renumbered and saved.
                    saveSequence(idSequenceMap);
                }

                @Override
                public void bindItemView(Item item, View view) {
                    BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) view.getTag();
                    // selectedId is set through refreshItemSelection, and the matching row gets
                    // the selected background on its second row.
                    if (this.selectedId == item.getId()) {
                        holder.secondRow.setBackgroundResource(ColorIds.selectedBackground);
                    } else {
                        holder.secondRow.setBackgroundResource(ColorIds.normalBackground);
                    }

                    holder.titleView.setText(item.getName());
                    holder.firstRow.setBackgroundColor(ColorUtil.parseColorCode(item.getBackground()));
                    holder.titleView.setTextColor(ColorUtil.parseColorCode(item.getFontColor()));
                }
            };

            itemList.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop at the same index is ignored, so nothing is saved. Otherwise the item
                    // is moved and the whole category is renumbered.
                    if (from != to) {
                        Item item = (Item) itemAdapter.getItem(from);
                        // insert to new position
                        itemAdapter.removeItem(from);
                        itemAdapter.insertItem(item, to);
                        // recompute the item sequence and save it
                        itemAdapter.reload();
                    }
                }
            });

            // The list state is read before the new adapter is set and restored afterwards, which
            // keeps the scroll position across the swap.
            Parcelable listViewState = itemList.onSaveInstanceState();
            itemList.setAdapter(itemAdapter);
            if (listViewState != null) {
                itemList.onRestoreInstanceState(listViewState);
            }
            itemList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        } else {
            itemList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // This listener is set on both branches and reads categoryItems at click time, so it
        // always follows the current category.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Item item = categoryItems.get(position);
                activity.showItemEditor(item);
            }
        });
    }

    /**
     * Requires bound views and a non-empty categories list, which setCategories guarantees.
     */
    private void setupCategories() {
        categoryAdapter = new CategoryAdapter();
        // span count cannot be zero
        categoryList.setLayoutManager(new GridLayoutManager(activity, categories.size()));
        categoryList.setAdapter(categoryAdapter);
        // Uses the index restored in onCreate, or 0 when it no longer fits the list.
        if (selectedCategoryPosition >= categories.size()) {
            selectedCategoryPosition = 0;
        }
        // The category is loaded directly rather than through selectCategoryAt, whose early return
        // would skip loading when the index has not changed.
        Category category = categories.get(selectedCategoryPosition);
        activity.setSelectedCategory(category);

        // show item
        categoryItems = category.getItemList();
        refreshItemList();

        // set all items
        allItems = new ArrayList<Item>();
        for (Category cat : categories) {
            allItems.addAll(cat.getItemList());
        }
        Collections.sort(allItems, new ItemComparator());

        if (preferences.isSearchEnabled()) {
            // setChecked fires the switch listener only when the state changes, so setSearchMode
            // is also called explicitly to set the mode in either case.
            searchSwitch.setChecked(preferences.isMgrItemSearchName());
            setSearchMode(searchSwitch.isChecked());
        } else {
            // With search disabled, the switch is hidden and name mode is set, which leaves the
            // name box visible.
            searchSwitch.setVisibility(View.GONE);
            setSearchMode(false);
        }
    }

    private void saveSequence(Map<String, Integer> idSequenceMap) {
        // The keys are item ids as strings and the values are the new sequence numbers.
        itemPresenter.saveSequence(idSequenceMap);
    }


    /**
     * Keeps the list scroll position and reloads the categories.
     */
    public void restoreListState() {
        Parcelable listViewState = itemList.onSaveInstanceState();
        itemList.onRestoreInstanceState(listViewState);
        // The categories are reloaded through the presenter; this method does not apply them
        // itself.
        itemPresenter.loadCategories();
    }

    /**
     * Update selection highlight without full adapter reload.
     */
    public void refreshItemSelection(int itemId) {
        // itemAdapter stays null until a category with items has been shown, and until then this
        // call does nothing.
        if (itemAdapter != null) {
            itemAdapter.setSelectedId(itemId);
            // Every visible row is rebound, so bindItemView applies the new selectedId.
            itemAdapter.notifyDataSetChanged();
        }
    }


}
