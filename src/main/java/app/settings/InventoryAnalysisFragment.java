/*
 * Shows an inventory analysis list with category, warehouse and zero-stock filters, and can mail
 * the list as a CSV attachment. The presenter from the host activity loads data through
 * loadAnalysis. onAnalysisLoaded stores the response in analysisList and rebuilds the list view.
 * analysisList survives recreation through onSaveInstanceState and onCreate, so onActivityCreated
 * either shows it again or starts a default load. The toolbar export item writes analysisList to a
 * CSV in the cache folder; when the stored export folder URI is not valid, it opens a file picker
 * instead.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InventoryAdapter;
import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;
import app.presenter.InventoryAnalysisPresenter;
import app.res.ResourceIds;
import app.res.ids.StringResIds;
import ui.ViewUtil;
import app.csv.CsvWriter;
import app.ui.helpers.DebouncedClickListener;
import app.util2.CrashReporter;
import app.util2.FileExportUtils;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOtherAnalysisActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.AppPreferences;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.Locale;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InventoryAnalysisFragment extends BaseFragment {
    /**
     * Registered in the constructor because androidx requires registerForActivityResult to be
     * called before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> exportResultLauncher;

    private Spinner categorySpinner;
    private CheckBox includeZeroStockBox;
    private Spinner warehouseSpinner;
    private TextView emptyView;

    private AppPreferences settingsHelper;
    private List<InventoryAnalysis> analysisList;
    /**
     * Category and warehouse lists come from the fragment arguments. A spinner position p above 0
     * maps to entry p - 1 here, because position 0 is the added "all" label.
     */
    private List<Field> categories;
    private List<Field> warehouses;
    private Button exportButton;
    private IaOtherAnalysisActivity activity;

    private RecyclerView analysisRecycler;

    private InventoryAnalysisPresenter analysisPresenter;


    public InventoryAnalysisFragment() {
        exportResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new app.ui.ActivityResultForwarder(this));
    }

    public void onExportResult(ActivityResult result) {
        // Only a successful result that carries a data URI goes on: the intent is handed to
        // AppUtils.importFile and then exportReport runs. A cancelled or empty pick does nothing.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            AppUtils.importFile(activity, result.getData());
            exportReport();
        }
    }

    /**
     * Update list view.
     */
    private void updateListVisibility() {
        // A new InventoryAdapter is built on every call, so the shown rows always match
        // analysisList. An empty list shows emptyView and hides the recycler without replacing its
        // adapter.
        if (!analysisList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            analysisRecycler.setVisibility(View.VISIBLE);

            InventoryAdapter adapter = new InventoryAdapter(analysisList, activity);
            analysisRecycler.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            analysisRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Callback with the loaded inventory report.
     *
     * @param response inventoryAnalysis response
     */
    public void onAnalysisLoaded(ApiResponse<List<InventoryAnalysis>> response) {
        // The list stored here replaces the old one, and it is what exportReport writes and
        // onSaveInstanceState saves.
        analysisList = response.getData();
        updateListVisibility();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The menu is bound to the view lifecycle at the RESUMED state, so the export item is
        // present only while the view is resumed and goes away with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(StyleIds.menuInventoryAnalysis, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == ViewIds.menuExport) {
                    // With a valid export folder URI the report is sent at once; otherwise the
                    // file picker is opened through exportResultLauncher.
                    if (FileExportUtils.isValidUri(settingsHelper.getExportFolderUri())) {
                        exportReport();
                    } else {
                        AppUtils.openFilePicker(activity, exportResultLauncher);
                    }
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        analysisPresenter = activity.getPresenter();

        // Set default state
        includeZeroStockBox.setChecked(true);

        // Display the category spinner.
        final List<String> categoryList = AppUtils.copyList(categories);
        // Inserting the label at position 0 shifts every real category down by one spinner
        // position.
        categoryList.add(0, getString(ResourceIds.allCategories));
        ArrayAdapter<String> cateAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, categoryList);
        categorySpinner.setAdapter(cateAdapter);

        final List<String> warehouseList = AppUtils.copyList(warehouses);
        warehouseList.add(0, getString(ResourceIds.allWarehouses));
        ArrayAdapter<String> warehouseAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, warehouseList);
        warehouseSpinner.setAdapter(warehouseAdapter);

        exportButton.setOnClickListener(new DebouncedClickListener(resources) {
            @Override
            protected void onDebouncedClick() {
                // Position 0 means no filter and sends an empty string, the same as the default
                // load. For example, position 3 reads categories.get(2).
                int selectedCategoryIndex = categorySpinner.getSelectedItemPosition();
                int selectedWarehouseIndex = warehouseSpinner.getSelectedItemPosition();
                String category = "";
                if (selectedCategoryIndex != 0) {
                    category = categories.get(selectedCategoryIndex - 1).getName();
                }
                String warehouse = "";
                if (selectedWarehouseIndex != 0) {
                    warehouse = warehouses.get(selectedWarehouseIndex - 1).getName();
                }
                boolean includeZeroStock = includeZeroStockBox.isChecked();
                // This button only reloads the list with the chosen filters and the zero-stock
                // flag; it writes no file.
                analysisPresenter.loadAnalysis(category, warehouse, includeZeroStock);
            }
        });

        // If activity recreated (such as from screen rotate), restore
        // the previous analysis result.
        if (savedInstanceState != null && analysisList != null) {
            // Reached only when a saved list exists. A recreation whose bundle held no list leaves
            // analysisList null and falls to the default load instead.
            updateListVisibility();
        } else {
            // Load all items by default
            analysisPresenter.loadAnalysis("", "", true);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host must be an IaOtherAnalysisActivity, which also supplies the presenter in
        // onActivityCreated.
        this.activity = (IaOtherAnalysisActivity) activity;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refresh screen.
        updateListVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get argument.
        Bundle bundle = getArguments();
        // getArguments must be non-null and carry both lists, since the spinners in
        // onActivityCreated are built from them.
        warehouses = bundle.getParcelableArrayList("bundleInventoryWarehouse");
        categories = bundle.getParcelableArrayList("bundleInventoryCategory");

        settingsHelper = new AppPreferences(context);

        // Restore saved state.
        if (savedInstanceState != null) {
            // Restore list.
            analysisList = savedInstanceState.getParcelableArrayList("inventoryAnalysisList");
        } else {
            // On a fresh start the list is empty rather than null, so the first
            // updateListVisibility or exportReport call can check isEmpty.
            analysisList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentInventoryAnalysis, container, false);
        ViewUtil.applyToolbar(view.findViewById(ViewIds.toolbar));

        categorySpinner = view.findViewById(ViewIds.spinnerCategory);
        warehouseSpinner = view.findViewById(ViewIds.spinnerWarehouse);
        exportButton = view.findViewById(ViewIds.btnSearch);
        includeZeroStockBox = view.findViewById(ViewIds.cbIncludeZeroStock);
        analysisRecycler = view.findViewById(ViewIds.recyclerView);
        // activity is already set by onAttach at this point and is passed as the context.
        RecyclerLayouts.setupVerticalList(analysisRecycler, activity);
        emptyView = view.findViewById(ViewIds.emptyView);

        return view;
    }

    private void exportReport() {
        if (!analysisList.isEmpty()) {
            // The header order matches the six content columns filled below: name, quantity, cost,
            // amount, category, location.
            String[] title = new String[]{getString(StringResIds.itemName),
                    getString(ResourceIds.headerQuantity),
                    getString(ResourceIds.headerCost),
                    getString(ResourceIds.headerAmount),
                    getString(ResourceIds.headerCategory),
                    getString(ResourceIds.headerLocation)};

            List<String[]> data = new ArrayList<>();
            String[] content;
            for (InventoryAnalysis inventoryAnalysis : analysisList) {
                content = new String[6];
                content[0] = inventoryAnalysis.getItemName();
                // Numbers become text through string concatenation, with no number formatting.
                content[1] = inventoryAnalysis.getQty() + "";
                content[2] = inventoryAnalysis.getCost() + "";
                content[3] = inventoryAnalysis.getAmount() + "";
                content[4] = inventoryAnalysis.getCategory();
                content[5] = inventoryAnalysis.getLocation();
                data.add(content);
            }

            try {
                // Locale.US keeps the date digits the same whatever the device locale is. The file
                // is named in the form Inventory_Analysis_yyyy_MM_dd.csv inside the cache folder.
                String fileName = "Inventory_Analysis_" + new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());
                String path = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvWriter.write(path, title, data);
                // The CSV path is passed with the company email as the only address in the array,
                // and with the company name and file name joined by " - " as the last argument.
                FeatureUtil.sendEmailWithAttachment(activity, path, new String[]
                                {company.getEmail()},
                        company.getName() + " - " + fileName);
            } catch (IOException e) {
                // A write failure is only recorded; the user sees no message.
                CrashReporter.recordError(e);
            }
        } else {
            // An empty list shows a no-data toast instead of producing a file.
            Toast.makeText(activity, StringResIds.noData, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires analysisList to be an ArrayList, as the one created in onCreate is.
        outState.putParcelableArrayList("inventoryAnalysisList", (ArrayList<? extends Parcelable>) analysisList);
    }

}
