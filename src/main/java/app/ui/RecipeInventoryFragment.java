/*
 * Screen for inventory recipe items grouped by field. A row of field tabs narrows the full item
 * list down to the selected field's items, which are listed below and can be added, edited or
 * deleted through a dialog. The presenter from the host activity loads the data and calls the
 * on...Loaded methods; every path that changes allItems or selectedField refilters into
 * categoryItems and then rebuilds the item list. CSV import picks a file, asks for a category and
 * a unit field, and hands the URI to the presenter. Export writes the selected field's items as
 * CSV into the stored folder, showing a folder dialog first when that folder URI is not valid.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;
import resources.DrawableIds;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeInventoryHost;
import com.dormevo.ixvovex.LayoutResIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.adapter.BaseRecyclerAdapter;
import app.adapter.InventoryItemAdapter2;
import app.messages.MessageIds;
import app.dialog.MessageDialog;
import app.dialog2.FieldPairDialog;
import app.dialog2.InventoryItemDialog3;
import app.dialog2.BaseDialog2;
import app.order.util.WindowInsetsHelper;
import app.presenter.InventoryRecipeTask;
import res.Strings;
import app.util.DriveUtil;
import app.ui.helpers.CsvFiles;
import app.util.TimeUtils;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;
import app.util2.CrashReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecipeInventoryFragment extends BaseFragment2 {

    private RecyclerView itemRecyclerView;
    private TextView emptyView;
    private RecyclerView fieldRecyclerView;
    /**
     * Holds the export folder URI, used both as the import picker's start location and as the
     * export target.
     */
    private AppPreferences storageHelper;

    private InventoryFieldAdapter fieldAdapter;
    /**
     * Subset of allItems whose category id equals the selected field's id; both the item list and
     * the CSV export show this list.
     */
    private List<InventoryItem> categoryItems;
    /**
     * Every item from the last load, refresh or import.
     */
    private List<InventoryItem> allItems;
    /**
     * Fields shown as tabs; a tab's position is its index in this list and in selectedIndex.
     */
    private List<Field> fields;
    /**
     * The wider field set, passed alongside fields to the import and item dialogs.
     */
    private List<Field> allFields;

    private BaseActivity activity;

    private RecipeInventoryHost host;
    private InventoryRecipeTask presenter;

    /**
     * Position of the highlighted tab, kept in step with selectedField.
     */
    private int selectedIndex;
    private Field selectedField;
    /**
     * Both launchers are created while the fragment is constructed, because
     * registerForActivityResult has to be called before the fragment is started.
     */
    private final ActivityResultLauncher<Intent> pickFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultForwarder2(this));

    /**
     * Handed to the folder dialog in onOptionsItemSelected when the stored export folder is not
     * valid.
     */
    private final ActivityResultLauncher<Intent> createFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new FolderResultAdapter(this));

    /**
     * Replaces the tabs, selects the first one and lists its items. An empty field list leaves no
     * field selected.
     */
    public void onFieldsLoaded(ApiResponse<List<Field>> response) {
        fields.clear();
        fields.addAll(response.getData());
        selectedField = fields.isEmpty() ? null : fields.get(0);
        selectedIndex = 0;
        // One grid column per field keeps all tabs on one row; for example, 4 fields give 4
        // columns. The floor of 1 is needed because GridLayoutManager rejects a span count below
        // 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, Math.max(1, fields.size()));
        fieldRecyclerView.setLayoutManager(gridLayoutManager);
        // A new adapter is built on each load so the tab row matches the replaced field list.
        fieldAdapter = new InventoryFieldAdapter();
        fieldRecyclerView.setAdapter(fieldAdapter);
        filterItemsByCategory();
        refreshItemList();
    }

    /**
     * Only stored for the import and item dialogs; nothing is redrawn.
     */
    public void onAllFieldsLoaded(ApiResponse<List<Field>> response) {
        allFields.clear();
        allFields.addAll(response.getData());
    }

    public void onItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        allItems.clear();
        allItems.addAll(response.getData());
        filterItemsByCategory();
        refreshItemList();
    }

    /**
     * selectedField is set by onFieldsLoaded or by selectFieldAt. With no field selected, no item
     * is listed.
     */
    private void filterItemsByCategory() {
        categoryItems.clear();
        for (InventoryItem item : allItems) {
            // An item belongs to the tab only when its category id equals the field's id.
            if (selectedField != null && item.getCategoryId() == selectedField.getId()) {
                categoryItems.add(item);
            }
        }
    }

    /**
     * Refresh results are handled exactly like a fresh load.
     */
    public void onItemsRefreshed(ApiResponse<List<InventoryItem>> response) {
        onItemsLoaded(response);
    }

    public void onItemsImported(List<InventoryItem> items) {
        // A null list means the import failed, and the current items stay as they are. Otherwise
        // the imported list replaces all items.
        if (items != null) {
            allItems.clear();
            allItems.addAll(items);
            filterItemsByCategory();
            refreshItemList();
            Toast.makeText(activity, getString(Strings.importSuccess), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, getString(Strings.importFailed), Toast.LENGTH_LONG).show();
        }
    }

    public void showImportDialog(final Uri uri) {
        FieldPairDialog dialog = new FieldPairDialog(activity, fields, allFields);
        dialog.setCancelable(true);
        // The chosen category and unit fields go to the presenter together with the URI and the
        // current items.
        dialog.setOnSelectListener(new FieldPairDialog.OnFieldsSelectedListener() {
            @Override
            public void onFieldsSelected(Field category, Field unit) {
                presenter.importInventory(uri, category, unit,allItems);
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter has to be taken from the host before these loads; their results arrive
        // through the on...Loaded callbacks.
        presenter = host.getPresenter();
        presenter.loadFields();
        presenter.loadInventoryItems();
        presenter.loadLocations();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be both a BaseActivity and a RecipeInventoryHost, or one of these casts
        // fails.
        this.activity = (BaseActivity) activity;
        host = (RecipeInventoryHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        storageHelper = new AppPreferences(context);
        // The lists are created here, before onActivityCreated starts the loads whose callbacks
        // fill them.
        categoryItems = new ArrayList<>();
        allItems = new ArrayList<>();
        fields = new ArrayList<>();
        allFields = new ArrayList<>();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menuInventoryRecipe, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentInventoryRecipe, container, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.layoutContent));
        itemRecyclerView = rootView.findViewById(ResourceIds.recyclerViewItem);
        RecyclerLayouts.setupHorizontalList(itemRecyclerView, activity);

        emptyView = rootView.findViewById(ResourceIds.emptyView);

        fieldRecyclerView = rootView.findViewById(ResourceIds.recyclerViewField);
        RecyclerLayouts.setupHorizontalListWithDividers(fieldRecyclerView, activity);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add opens the editor with no item. Export goes straight to exportCsv when the stored
        // folder URI is valid; otherwise the folder dialog is shown and the export continues in
        // handleExportResult.
        int id = item.getItemId();
        if (id == ResourceIds.menuAdd) {
            showItemEditor(null);
        } else if (id == ResourceIds.menuImport) {
            DriveUtil.launchPicker(pickFileLauncher, storageHelper.getExportFolderUri());
        } else if (id == ResourceIds.menuExport) {
            if (FileExportUtils.isValidUri(storageHelper.getExportFolderUri())) {
                exportCsv();
            } else {
                PosUtils.showFeedbackDialog(activity, createFileLauncher);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void exportCsv() {
        // Exports only categoryItems, one row per item in header order, with numbers turned into
        // text by string concatenation. An empty selection shows a message and writes nothing.
        if (!categoryItems.isEmpty()) {
            String[] headers = new String[]{getString(Strings.itemName), getString(Strings.stockUnit), getString(Strings.purchaseUnit), getString(Strings.purchaseStockRate), getString(Strings.warmQty)};
            List<String[]> data = new ArrayList<>();
            for (InventoryItem i : categoryItems) {
                String[] row = new String[5];
                row[0] = i.getItemName();
                row[1] = i.getStockUnit();
                row[2] = i.getPurchaseUnit();
                row[3] = i.getPurchaseStockRate() + "";
                row[4] = i.getWarmQty() + "";
                data.add(row);
            }
            // The CSV is written to the cache directory first and then copied into the export
            // folder. An IOException is recorded and its message is shown to the user.
            try {
                // The timestamp in the name keeps repeated exports from sharing one file name.
                String fileName = "Inventory_Recipe_" + TimeUtils.getFileTimestamp() + ".csv";
                String path = activity.getCacheDir().getPath() + "/" + fileName;
                CsvFiles.writeCsvRows(path, headers, data);
                String folder = storageHelper.getExportFolderUri();
                Uri folderUri = Uri.parse(folder);
                FileExportUtils.saveAsCsv(activity, folderUri, fileName, path);
                // The shown path is built by joining the folder URI string and the file name, then
                // passed through getDisplayPath for display.
                String fullSavedPath = folder + "/" + fileName;
                String displayPath = FileNameUtil.getDisplayPath(fullSavedPath);
                MessageDialog.showTexts(activity, activity.getTitle(), getString(MessageIds.savedTo) + " " + displayPath);
            } catch (IOException e) {
                CrashReporter.recordException2(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, MessageIds.emptyList, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These static methods let code outside this class call the private result handlers.
     */
    public static void forwardImportResult(RecipeInventoryFragment fragment, ActivityResult result) {
        fragment.handleImportResult(result);
    }

    public static void forwardExportResult(RecipeInventoryFragment fragment, ActivityResult result) {
        fragment.handleExportResult(result);
    }

    // Used by InventoryItemActionCallback, which lives outside this class.
    static BaseActivity accessActivity(RecipeInventoryFragment fragment) {
        return fragment.activity;
    }

    /**
     * Gives InventoryItemActionCallback access to the private presenter.
     */
    static InventoryRecipeTask accessPresenter(RecipeInventoryFragment fragment) {
        return fragment.presenter;
    }

    private void handleImportResult(ActivityResult result) {
        // Cancelled picks and empty results are ignored; only a file whose extension is csv goes
        // on to the field dialog.
        if (result.getResultCode() != android.app.Activity.RESULT_OK) return;
        if (result.getData() == null) return;
        Uri uri = result.getData().getData();
        String ext = FileNameUtil.getExtension(activity, uri);
        if ("csv".equals(ext)) {
            showImportDialog(uri);
        } else {
            Toast.makeText(activity, MessageIds.errorFileType, Toast.LENGTH_LONG).show();
        }
    }

    private void handleExportResult(ActivityResult result) {
        // These three checks drop cancelled or empty results; access to the picked folder is
        // persisted before exporting.
        if (result.getResultCode() != android.app.Activity.RESULT_OK) return;
        if (result.getData() == null) return;
        if (result.getData().getData() == null) return;
        PosUtils.persistUriPermission(activity, result.getData());
        exportCsv();
    }

    private void refreshItemList() {
        // An empty selection shows emptyView instead of the list.
        if (categoryItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            itemRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            itemRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built over categoryItems each time, and a click looks up its item
            // by position in that same list.
            BaseRecyclerAdapter adapter = new InventoryItemAdapter2(categoryItems, activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InventoryItem item = categoryItems.get(position);
                    showItemEditor(item);
                }
            });
            itemRecyclerView.setAdapter(adapter);
        }
    }

    private void showItemEditor(InventoryItem item) {
        // A null item opens the editor for a new item. The edited result is saved through the
        // presenter, and the confirm listener starts the delete confirmation for the same item.
        InventoryItemDialog3 dialog = new InventoryItemDialog3(activity, item, allItems, selectedField, fields, allFields);
        dialog.setDataCallback(new BaseDialog2.DataCallback<InventoryItem>() {
            @Override
            public void onResult(InventoryItem editedItem) {
                presenter.saveInventoryItem(editedItem);
            }
        });
        dialog.setConfirmListener(new InventoryItemActionCallback(this, item));
        dialog.show();
    }

    private void selectFieldAt(int position) {
        // Choosing the current tab again does nothing. Otherwise the old and the new rows are both
        // marked changed, so both redraw with the new highlight, and the items are filtered again.
        if (selectedIndex == position) return;
        fieldAdapter.notifyItemChanged(selectedIndex);
        fieldAdapter.notifyItemChanged(position);
        selectedField = fields.get(position);
        selectedIndex = position;
        filterItemsByCategory();
        refreshItemList();
    }

    /**
     * Tab adapter that reads the fragment's fields and selectedIndex directly whenever it binds a
     * row.
     */
    class InventoryFieldAdapter extends RecyclerView.Adapter<InventoryFieldAdapter.FieldViewHolder> {

        @Override
        public void onBindViewHolder(FieldViewHolder holder, int position) {
            Field field = fields.get(position);
            holder.nameText.setText(field.getName());

            if (selectedIndex == position) {
                holder.container.setBackgroundResource(DrawableIds.bgSelected);
            } else {
                holder.container.setBackgroundResource(DrawableIds.bgUnselected);
            }
        }

        @Override
        public InventoryFieldAdapter.FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(LayoutResIds.itemField, parent, false);
            return new InventoryFieldAdapter.FieldViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return fields.size();
        }

        private InventoryFieldAdapter() {}

        /**
         * Holds a row's name and background container; the whole row view is the click target.
         */
        class FieldViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final RelativeLayout container;

            private void onItemClicked(View view) {
                // Clicks are ignored while getBindingAdapterPosition() returns -1.
                if (getBindingAdapterPosition() != -1) {
                    selectFieldAt(getBindingAdapterPosition());
                }
            }

            /**
             * Static entry point that lets code outside this class reach the private click
             * handler.
             */
            public static void forwardItemClick(FieldViewHolder holder, View view) {
                holder.onItemClicked(view);
            }

            FieldViewHolder(View view) {
                super(view);
                nameText = view.findViewById(ResourceIds.tvName);
                container = view.findViewById(ResourceIds.layoutItem);
                view.setOnClickListener(new ClickForwarder(this));
            }

        }
    }
}
