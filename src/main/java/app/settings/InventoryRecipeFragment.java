/*
 * Shows inventory recipe items by category: a grid of category fields above a list of the items
 * whose category id matches the selected field. onActivityCreated asks the host's presenter for
 * template fields, fields and items. The results arrive through the public on…Loaded and
 * onImportedItems callbacks, which refill allItems or fields; filterItemsByCategory then rebuilds
 * filteredItems and refreshItemList rebinds the item list. Menu actions add items through
 * ItemEditDialog, import a CSV through a picker and FieldPickerDialog, or export filteredItems to
 * the stored export folder, asking for a folder first when none is valid. The lists are created in
 * onCreate and must exist before any callback arrives.
 */
package app.settings;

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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DrawableResIds;
import com.dormevo.ixvovex.IaMgrRecipeInventoryActivity;
import com.dormevo.ixvovex.LayoutIds2;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.InventoryItemAdapter;
import dialog.PromptDialog;
import dialog.TextDialog;
import app.ui.helpers.DateUtils;
import contract.PickItemContract;
import dialog.DialogBase;
import dialogs.FieldPickerDialog;
import dialogs.ItemEditDialog;
import app.res.ids.StringResIds;
import presenter.InventoryRecipePresenter;
import resources.ResourceIds;
import common.CommonStringRes;
import ui.ViewUtil;
import app.csv.CsvWriter;
import app.util.DriveUtil;
import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InventoryRecipeFragment extends BaseFragment {

    private IaMgrRecipeInventoryActivity activity;
    private InventoryRecipePresenter inventoryRepository;
    private TextView emptyView;
    /**
     * The subset of allItems in the selected category; the same list object is handed to the item
     * adapter and indexed on click.
     */
    private List<InventoryItem> filteredItems;
    private List<InventoryItem> allItems;
    private List<Field> fields;
    /**
     * Passed on to the edit and import dialogs; the fragment itself only fills it.
     */
    private List<Field> templateFields;
    private Field selectedField;
    /**
     * Position of selectedField inside fields; FieldAdapter compares against it to choose the
     * highlighted background.
     */
    private int selectedIndex;
    private FieldAdapter fieldAdapter;
    private RecyclerView fieldRecycler;
    private RecyclerView itemRecycler;
    private AppSettings settingHelper;
    /**
     * Both launchers are registered in the constructor because AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> importLauncher;
    private final ActivityResultLauncher<Intent> exportLauncher;

    public InventoryRecipeFragment() {
         // Both use PickItemContract; the chosen result goes to onImportResult or onExportResult.
         importLauncher = registerForActivityResult(
                 new PickItemContract(),
                 this::onImportResult
         );

         exportLauncher = registerForActivityResult(
                 new PickItemContract(),
                 this::onExportResult
         );
    }

    /**
     * Rebuilds filteredItems from allItems by matching category id. For example, with selected id
     * 3 and items in categories 3, 5, 3, two items remain. With no selected field the list ends up
     * empty.
     */
    private void filterItemsByCategory() {
        filteredItems.clear();
        for (InventoryItem item : allItems) {
            if (selectedField != null && item.getCategoryId() == selectedField.getId()) {
                filteredItems.add(item);
            }
        }
    }

    /**
     * Creates a fresh adapter on every refresh instead of notifying the old one. The click handler
     * reads filteredItems at the tapped position.
     */
    private void refreshItemList() {
        if (!filteredItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            itemRecycler.setVisibility(View.VISIBLE);
            InventoryItemAdapter itemAdapter = new InventoryItemAdapter(filteredItems, activity);
            itemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    InventoryItem inItem = filteredItems.get(position);
                    showItemDialog(inItem);
                }
            });
            itemRecycler.setAdapter(itemAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            itemRecycler.setVisibility(View.GONE);
        }
    }

    private void showItemDialog(InventoryItem inItem) {
        // inItem is null when the menu's add action opens the dialog. Saving and deleting go to
        // the presenter, which is expected to deliver refreshed items through the callbacks.
        ItemEditDialog dlg = new ItemEditDialog(activity, inItem, allItems, selectedField, fields, templateFields);
        dlg.setOnItemSaveListener(item -> inventoryRepository.saveItem(item));
        dlg.setOnItemDeleteListener(new DialogBase.ItemDeleteListener() {
            @Override
            public void onDelete() {
                // Deletion is confirmed first with a prompt that names the item; only the confirm
                // action calls the presenter.
                String msg = String.format(getString(CommonStringRes.deleteConfirm), inItem.getItemName());
                PromptDialog.showTextPair(activity, activity.getTitle(), msg,
                        () -> deleteItem(inItem));
            }

            private void deleteItem(InventoryItem inItem) {
                inventoryRepository.deleteItem(inItem);
            }
        });
        dlg.show();
    }

    /**
     * Exports only the currently filtered category: a five-column header, then one row per item,
     * with the numeric fields turned into text by string concatenation. The file is written to the
     * cache directory first and then copied into the export folder URI by FileExportUtils. An
     * empty list only shows a toast.
     */
    private void exportCsv() {
        if (!filteredItems.isEmpty()) {
            String[] stringArray = {getString(ResourceIds.itemName), getString(ResourceIds.stockUnit),
                    getString(ResourceIds.purchaseUnit), getString(ResourceIds.purchaseStockRate), getString(ResourceIds.warmQty)};
            List<String[]> list = new ArrayList<>();
            for (InventoryItem inItem : filteredItems) {
                String[] item = {inItem.getItemName(), inItem.getStockUnit(), inItem.getPurchaseUnit(),
                        inItem.getPurchaseStockRate() + "", inItem.getWarmQty() + ""};
                list.add(item);
            }
            try {
                // The file name joins a fixed prefix with DateUtils.currentDateString(); the same
                // name is used for the cache copy and the exported copy.
                String fileName = "Inventory_Recipe_" + DateUtils.currentDateString() + ".csv";
                String filePath = activity.getCacheDir().getPath() + "/" + fileName;

                CsvWriter.write(filePath, stringArray, list);
                String parent = settingHelper.getExportPath();
                FileExportUtils.saveAsCsv(activity, Uri.parse(parent), fileName, filePath);
                String name = parent + "/" + fileName;
                filePath = FileNameUtil.getDisplayPath(name);
                String msg = getString(StringResIds.exportedTo) + " " + filePath;

                TextDialog.showText(activity, msg);
            } catch (IOException e) {
                // A write or copy failure is reported and its text is shown in a toast; no dialog
                // appears.
                CrashReporter.recordError(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, StringResIds.emptyList, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every load resets the selection to the first field. An empty field list leaves no field
     * selected.
     */
    public void onFieldsLoaded(ApiResponse<List<Field>> apiResponse) {
        fields.clear();
        fields.addAll(apiResponse.getData());

        selectedField = fields.isEmpty() ? null : fields.get(0);
        selectedIndex = 0;

        // One grid column per field, with at least one: 4 fields give 4 columns, and an empty list
        // still gives 1. Items are not refiltered here, so the new selection applies on the next
        // item load.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, Math.max(1, fields.size()));
        fieldRecycler.setLayoutManager(layoutManager);
        fieldAdapter = new FieldAdapter();
        fieldRecycler.setAdapter(fieldAdapter);
    }

    public void onItemsRefreshed(ApiResponse<List<InventoryItem>> apiResponse) {
        // A refresh takes the same path as an initial load.
        onItemsLoaded(apiResponse);
    }

    public void onImportedItems(List<InventoryItem> importedItems) {
        // null marks a failed import. Otherwise the imported list replaces allItems entirely, then
        // the current category is refiltered.
        if (importedItems != null) {
            allItems.clear();
            allItems.addAll(importedItems);

            filterItemsByCategory();
            refreshItemList();

            String message = getString(ResourceIds.importSuccess);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } else {
            String error = getString(ResourceIds.importFailed);
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        }
    }

    public void onItemsLoaded(ApiResponse<List<InventoryItem>> apiResponse) {
        allItems.clear();
        // Replaces all items and then refilters against the current selection.
        allItems.addAll(apiResponse.getData());

        filterItemsByCategory();
        refreshItemList();
    }

    public void onTemplateFieldsLoaded(ApiResponse<List<Field>> apiResponse) {
        templateFields.clear();
        templateFields.addAll(apiResponse.getData());
    }

    private void onImportResult(ActivityResult result) {
        // Only a successful pick with data continues; cancelling does nothing.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();

            String ext = FileNameUtil.getFileExtension(activity, uri);
            // Only a file whose extension equals "csv" goes on to the field-picker step; anything
            // else gets an invalid-type toast.
            if (ext != null && ext.equals("csv")) {
                showImportDialog(uri);
            } else {
                Toast.makeText(activity, StringResIds.invalidFileType, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showImportDialog(Uri uri) {
        FieldPickerDialog dlg = new FieldPickerDialog(activity, fields, templateFields);
        dlg.setCancelable(true);
        dlg.setOnFieldSelectListener((sourceField, templateField) -> {
            // The user picks a source field and a template field; the presenter imports the file
            // with the current allItems and reports back through onImportedItems.
            inventoryRepository.importItems(uri, sourceField, templateField, allItems);
        });
        dlg.show();
    }

    private void onExportResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            // The chosen folder is saved first, so exportCsv reads it as the export path.
            AppUtils.saveExportUri(activity, result.getData());
            exportCsv();
        }
    }

    private void onFieldSelected(int selectedPosition) {
        // Tapping the already selected field is a no-op.
        if (selectedIndex == selectedPosition) {
            return;
        }

        // Only the old and new cells rebind, which moves the highlight. For example, with 0
        // selected and 2 tapped, positions 0 and 2 are notified.
        fieldAdapter.notifyItemChanged(selectedIndex);
        fieldAdapter.notifyItemChanged(selectedPosition);
        selectedField = fields.get(selectedPosition);
        selectedIndex = selectedPosition;

        filterItemsByCategory();
        refreshItemList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is taken from the host, so the host must be attached and ready by this
        // point.
        inventoryRepository = activity.getPresenter();

        inventoryRepository.loadTemplateFields();
        inventoryRepository.loadFields();
        inventoryRepository.loadItems();

        // The menu provider is tied to the view lifecycle and only active while RESUMED, so it is
        // removed with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.menuInventoryRecipe, menu);

            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                int id = menuItem.getItemId();

                if (id == ViewIds.menuAdd) {
                    showItemDialog(null);
                } else if (id == ViewIds.menuImport) {
                    // The import picker starts in the stored export folder.
                    DriveUtil.launchPicker(importLauncher, settingHelper.getExportPath());
                } else if (id == ViewIds.menuExport) {
                    String exportDir = settingHelper.getExportPath();
                    // A valid stored folder exports directly; otherwise a folder picker opens, and
                    // its result reaches exportCsv through onExportResult.
                    if (FileExportUtils.isValidUri(exportDir)) {
                        exportCsv();
                    } else {
                        AppUtils.launchFolderPicker(activity, exportLauncher);
                    }
                }
                // Returns false for every item, including the ones it handled.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Reads fields and selectedIndex straight from the fragment, so any change to those needs a
     * notify call on this adapter.
     */
    private class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.FieldHolder> {

        @Override
        public void onBindViewHolder(FieldHolder holder, int position) {
            Field f = fields.get(position);
            holder.nameText.setText(f.getName());
            if (selectedIndex == position) {
                holder.container.setBackgroundResource(DrawableResIds.bgSelected);
            } else {
                holder.container.setBackgroundResource(DrawableResIds.bgNormal);
            }
        }

        @NonNull
        @Override
        public FieldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(LayoutIds2.itemField, parent, false);
            return new FieldHolder(view);
        }

        @Override
        public int getItemCount() {
            return fields.size();
        }

        class FieldHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final RelativeLayout container;

            FieldHolder(View view) {
                super(view);
                nameText = view.findViewById(ViewIds.tvName);
                container = view.findViewById(ViewIds.layoutBackground);

                view.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View v) {
                // -1 is RecyclerView's NO_POSITION, which is returned while the holder is not
                // bound to a current position; such clicks are ignored.
                if (getAdapterPosition() == -1) {
                    return;
                }
                onFieldSelected(getAdapterPosition());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingHelper = new AppSettings(context);
        // All lists are created here, before the view exists or any presenter callback arrives.
        filteredItems = new ArrayList<>();
        allItems = new ArrayList<>();
        fields = new ArrayList<>();
        templateFields = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(LayoutIds2.fragmentInventoryRecipe, container, false);

        View toolbar = rootView.findViewById(ViewIds.toolbar);
        ViewUtil.setupToolbar(toolbar);

        itemRecycler = rootView.findViewById(ViewIds.recyclerItems);
        RecyclerLayouts.setupVerticalList(itemRecycler, activity);

        emptyView = rootView.findViewById(ViewIds.emptyView);

        fieldRecycler = rootView.findViewById(ViewIds.recyclerFields);
        // This grid setup is only the starting layout; onFieldsLoaded replaces the layout manager
        // once the field count is known.
        RecyclerLayouts.setupGrid(fieldRecycler, activity);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host activity.
        this.activity = (IaMgrRecipeInventoryActivity) activity;
    }
}
