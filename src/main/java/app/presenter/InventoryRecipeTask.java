/*
 * Loads, imports and saves inventory items, units and locations for a screen that implements
 * RecipeInventoryHost. Most methods follow one pattern: a ProgressTask wraps an ApiResponseHandler
 * whose request() calls a facade and whose onSuccess() hands the whole ApiResponse to a host
 * callback. importInventory instead runs a BackgroundTask that reads a CSV file, validates it,
 * builds InventoryItem objects and saves them in one call. On completion it reports a file error,
 * the validation errors or the save status. The host is the same object as the activity, cast once
 * in the constructor.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.facade.FieldFacade;
import app.facade.FieldGateway;
import app.facade.InventoryItemFacade;
import resources.ResourceIds;
import app.dialog.MessageDialog;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util2.CrashReporter;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.RecipeInventoryHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.ValidationResult;
import app.bluetooth.BluetoothRes;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.messages.MessageIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InventoryRecipeTask extends BasePresenter<RecipeInventoryHost> {

    private final InventoryItemFacade inventoryItemService;
    private final FieldFacade fieldService;
    private final FieldGateway locationService;
    private final BaseActivity activity;
    private final RecipeInventoryHost host;

    public InventoryRecipeTask(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast makes implementing RecipeInventoryHost a precondition. Passing any other
        // activity throws ClassCastException when the presenter is built.
        host = (RecipeInventoryHost) activity;
        inventoryItemService = new InventoryItemFacade(activity);
        fieldService = new FieldFacade(activity);
        locationService = new FieldGateway(activity);
    }

    /**
     * Calls deleteInventoryItem with the item's id and forwards the whole response to
     * onRecipeItemsLoaded. Only the id of the argument is used.
     */
    public void searchInventoryItems(final InventoryItem item) {
        ProgressTask<List<InventoryItem>> task = new ProgressTask<>(
                new ApiResponseHandler<List<InventoryItem>>(activity) {

                    @Override
                    public ApiResponse<List<InventoryItem>> request() {
                        return inventoryItemService.deleteInventoryItem(item.getId());
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<InventoryItem>> response) {
                        host.onRecipeItemsLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Both this method and loadLocations call listFields, but on different facades (FieldFacade
     * here, FieldGateway below). They report to different host callbacks, onUnitsLoaded and
     * onVendorsLoaded.
     */
    public void loadFields() {
        ProgressTask<List<Field>> task = new ProgressTask<>(
                new ApiResponseHandler<List<Field>>(activity) {

                    @Override
                    public ApiResponse<List<Field>> request() {
                        return fieldService.listFields();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Field>> response) {
                        host.onUnitsLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadLocations() {
        ProgressTask<List<Field>> task = new ProgressTask<>(
                new ApiResponseHandler<List<Field>>(activity) {

                    @Override
                    public ApiResponse<List<Field>> request() {
                        return locationService.listFields();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Field>> response) {
                        host.onVendorsLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadInventoryItems() {
        ProgressTask<List<InventoryItem>> task = new ProgressTask<>(
                new ApiResponseHandler<List<InventoryItem>>(activity) {

                    @Override
                    public ApiResponse<List<InventoryItem>> request() {
                        return inventoryItemService.getInventoryItems();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<InventoryItem>> response) {
                        host.onItemsLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Category and location are applied to every imported row. existingItems is only read, to
     * reject rows whose name is already taken.
     */
    public void importInventory(Uri uri, Field category, Field location,
                                List<InventoryItem> existingItems) {
        BackgroundTask task =
                new BackgroundTask(new ImportCallback() {

                    // 1: the file could not be read, 2: the rows failed validation
                    private int state;
                    // Set by doInBackground before validateRows runs, because validateRows passes
                    // it to ValidationResult.validate.
                    private String[] header;
                    // Collects every problem so the dialog can list them all at once instead of
                    // stopping at the first. Each import call gets its own callback and therefore
                    // its own list.
                    private final List<ValidationResult> errors = new ArrayList<>();
                    // Set only after the file has been read and has passed validation.
                    // onPostExecute reads it only when state is still 0, so it is never read after
                    // a failure.
                    private ApiResponse<List<InventoryItem>> result;

                    // Checks each data row and returns true only if errors is empty; that test
                    // also counts a header error already added by doInBackground. A row without
                    // exactly 5 columns gets only the column-count error, and its other columns
                    // are not checked, so short rows cause no index errors.
                    private boolean validateRows(List<String[]> rows) {
                        for (int i = 0; i < rows.size(); i++) {
                            String[] row = rows.get(i);
                            if (row.length != 5) {
                                String msg = String.format(
                                        activity.getString(ResourceIds.eImportColumnDiffNew),
                                        (i + 1), row.length, 5);
                                errors.add(new ValidationResult(i, msg));
                            } else {
                                Integer[] textColumnIndexes = {0};
                                Integer[] numericColumnIndexes = {3, 4};
                                // Each existing item whose name equals column 0 adds one error;
                                // the match uses String.equals, so it is exact and case-sensitive.
                                // Names repeated within the file itself are not compared with each
                                // other.
                                for (InventoryItem inventoryItem : existingItems) {
                                    if (row[0].equals(inventoryItem.getItemName())) {
                                        String msg = String.format(
                                                activity.getString(ResourceIds.msgNameExists),
                                                (i + 1), inventoryItem.getItemName());
                                        errors.add(new ValidationResult((i + 1), msg));
                                    }
                                }
                                // Column 0 is checked in one call, and columns 3 and 4, which are
                                // later parsed as doubles, in another. Each non-null result adds
                                // one error; null means that group passed.
                                ValidationResult error1 = ValidationResult.validate(
                                        activity, i + 1, textColumnIndexes, header, row, 17);
                                if (error1 != null) {
                                    errors.add(error1);
                                }
                                ValidationResult error2 = ValidationResult.validate(
                                        activity, i + 1, numericColumnIndexes, header, row, 10);
                                if (error2 != null) {
                                    errors.add(error2);
                                }
                            }

                        }
                        return errors.isEmpty();
                    }

                    @Override
                    public void onPostExecute() {
                        // The state set in doInBackground picks the outcome. 1 shows the file path
                        // in a read-failure dialog, 2 lists every collected message under a
                        // heading, and 0 means the save ran and its status decides the rest.
                        if (state == 1) {
                            String msg = String.format(
                                    activity.getString(ResourceIds.eImportFileFailed),
                                    uri.getPath());
                            MessageDialog.showTexts(activity, activity.getTitle(), msg);
                        } else if (state == 2) {
                            StringBuilder msg = new StringBuilder(
                                    activity.getString(ResourceIds.eImportNoPassCheck) + "\n");
                            for (ValidationResult error : errors) {
                                msg.append(error.message).append("\n");
                            }
                            MessageDialog.showTexts(activity, activity.getTitle(), msg);
                        } else {
                            // Status "1" passes the saved items to onItemsChanged. "10" or "11"
                            // also clears stored data through ActivityUtils.resetData before its
                            // toast, while "9" and any other status only show a toast.
                            String status = result.getStatus();
                            if ("1".equals(status)) {
                                host.onItemsChanged(result.getData());
                            } else if ("10".equals(status) || "11".equals(status)) {
                                ActivityUtils.resetData(activity);
                                Toast.makeText(activity, BluetoothRes.errorPreAuthorization, Toast.LENGTH_LONG)
                                        .show();
                            } else if ("9".equals(status)) {
                                Toast.makeText(activity, MessageIds.overQuotaMsg, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(activity, MessageIds.errorConnection, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void doInBackground() {
                        try {
                            // An empty read, with not even a header line, is treated like an
                            // unreadable file (state 1).
                            List<String[]> rows = CsvFiles.readCsvRows(activity, uri);
                            if (rows.isEmpty()) {
                                state = 1;
                                return;
                            }
                            // The first row is the header, and removing it leaves only data rows.
                            // A file with just a valid header therefore passes validation and
                            // sends an empty list to saveInventoryItems.
                            header = rows.get(0);
                            rows.remove(0);
                            // A wrong header width sets state 2 but does not return, so
                            // validateRows still runs and row errors are listed too. validateRows
                            // then returns false because errors is no longer empty. For example, a
                            // 4-column header adds one error citing row 1, 4 columns and 5
                            // expected, and the import stops at the check below even if every data
                            // row is valid.
                            if (header.length != 5) {
                                String msg = String.format(
                                        activity.getString(ResourceIds.eImportColumnDiffNew), 1,
                                        header.length, 5);
                                errors.add(new ValidationResult(0, msg));
                                state = 2;
                            }
                            if (!validateRows(rows)) {
                                state = 2;
                                return;
                            }

                            List<InventoryItem> list = new ArrayList<>();
                            // Columns 0 to 4 map in a fixed order to item name, stock unit,
                            // purchase unit, setPurchaseStockRate and setWarmQty.
                            for (String[] row : rows) {
                                InventoryItem item = new InventoryItem();
                                item.setItemName(row[0]);
                                item.setStockUnit(row[1]);
                                item.setPurchaseUnit(row[2]);
                                item.setPurchaseStockRate(ValueParser.parseDouble(row[3]));
                                item.setWarmQty(ValueParser.parseDouble(row[4]));
                                item.setCategoryId(category.getId());
                                item.setCategory(category.getName());
                                item.setLocationId(location.getId());
                                item.setLocation(location.getName());
                                list.add(item);
                            }
                            // All rows go in a single saveInventoryItems call, reached only after
                            // every row has passed validation.
                            result = inventoryItemService.saveInventoryItems(list);
                        } catch (IOException e) {
                            state = 1;
                            CrashReporter.recordException2(e);
                        }
                    }
                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * An id above 0 sends the item to updateInventoryItem, while 0 or a negative id sends it to
     * searchInventoryItems. Both responses go to onRecipeItemsLoaded.
     */
    public void saveInventoryItem(final InventoryItem item) {
        ProgressTask<List<InventoryItem>> task = new ProgressTask<>(
                new ApiResponseHandler<List<InventoryItem>>(activity) {

                    @Override
                    public ApiResponse<List<InventoryItem>> request() {
                        if (item.getId() > 0) {
                            return inventoryItemService.updateInventoryItem(item);
                        }
                        return inventoryItemService.searchInventoryItems(item);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<InventoryItem>> response) {
                        host.onRecipeItemsLoaded(response);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
