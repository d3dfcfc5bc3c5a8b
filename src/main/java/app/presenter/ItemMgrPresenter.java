/*
 * Presenter for the item management screen. Each public method wraps one ItemGateway call in a
 * task started on AsyncTask's thread pool and passes the response back to the activity. Most write
 * methods end by calling activity.onItemSaved(). Export turns one category's items into a
 * 29-column CSV, writes it to the cache directory, then copies it into the export folder held in
 * AppPreferences. Import reads a file in that same column layout through ItemImportTask and checks
 * column counts, cell formats and barcode clashes with existing items, then saves every row in one
 * gateway call only when no check failed. Export and import column orders must stay in step.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrItemActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.ValidationResult;
import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.ColorIds;
import app.messages.MessageIds;
import app.dialog.MessageDialog;
import app.facade.ItemGateway;
import resources.ResourceIds;
import task.PrintTask;
import task.TaskCallback;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;
import app.util2.ValueUtils;
import dialog.TextDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter bound to MgrItemActivity. The activity is passed to BasePresenter and also kept in its
 * own field, which every handler, dialog and toast below uses.
 */
public class ItemMgrPresenter extends BasePresenter<MgrItemActivity> {

    /**
     * Screen that receives results. It is also the Context for string lookups, preferences and the
     * gateway.
     */
    private final MgrItemActivity activity;
    /**
     * Read only by exportItems, which takes the destination folder URI from it.
     */
    private final AppPreferences settings;
    /**
     * Gateway for all item and category calls. Every request() below goes through it.
     */
    private final ItemGateway api;

    /**
     * Builds the preferences and gateway from the same activity, so both exist before any load or
     * save method can run.
     */
    public ItemMgrPresenter(MgrItemActivity activity) {
        super(activity);
        this.activity = activity;
        this.settings = new AppPreferences(activity);
        this.api = new ItemGateway(activity);
    }

    /**
     * Fetches the category list and hands the response data to activity.setCategories.
     */
    public void loadCategories() {
        ProgressTask<List<Category>> progressTask = new ProgressTask<>(
                new ApiResponseHandler<List<Category>>(activity) {
                    @Override
                    public ApiResponse<List<Category>> request() {
                        return api.listCategories();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Category>> serviceResponse) {
                        activity.setCategories(serviceResponse.getData());
                    }
                },
                activity
        );
        // The task is started on AsyncTask.THREAD_POOL_EXECUTOR with a null argument, so it does
        // not queue behind tasks on the serial default executor. The same start call ends every
        // method below.
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches one item by id and passes the returned item to activity.refreshItem.
     */
    public void loadItem(long itemId) {
        ProgressTask<Item> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Item>(activity) {
                    @Override
                    public ApiResponse<Item> request() {
                        return api.findItem(itemId);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Item> serviceResponse) {
                        activity.refreshItem(serviceResponse.getData());
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Exports the items of one category to a CSV file. The list is fetched in request(). onSuccess
     * builds a header and one 29-cell row per item, writes them to the cache directory and copies
     * the file into the configured export folder. category is read twice, once for its id and once
     * for its name, so it must not be null.
     */
    public void exportItems(Category category) {
        ProgressTask<List<Item>> progressTask = new ProgressTask<>(
                new ApiResponseHandler<List<Item>>(activity) {
                    @Override
                    public ApiResponse<List<Item>> request() {
                        return api.listItemsByCategory(category.getId());
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Item>> serviceResponse) {
                        List<Item> items = serviceResponse.getData();
                        List<String[]> data = new ArrayList<>();
                        // these two labels are loaded but not written to the header
                        activity.getString(ResourceIds.headerTaxCode1);
                        activity.getString(ResourceIds.headerTaxCode2);
                        // The 29 labels are in the same order as the row indexes 0 to 28 below and
                        // the columns that parseItems reads on import. Adding or moving a column
                        // means changing all three places and the counts of 29.
                        String[] header = {
                                activity.getString(MessageIds.headerName),
                                activity.getString(ResourceIds.headerKitchenName),
                                activity.getString(ResourceIds.headerBarCode),
                                activity.getString(ResourceIds.headerPrice),
                                activity.getString(ResourceIds.headerTakeoutPrice),
                                activity.getString(ResourceIds.headerDeliveryPrice),
                                activity.getString(ResourceIds.headerMemberPrice1),
                                activity.getString(ResourceIds.headerMemberPrice2),
                                activity.getString(ResourceIds.headerMemberPrice3),
                                activity.getString(ResourceIds.headerCost),
                                activity.getString(ResourceIds.headerQty),
                                activity.getString(ResourceIds.headerWarnQty),
                                activity.getString(ResourceIds.headerTaxIds),
                                activity.getString(ResourceIds.headerTakeoutTaxIds),
                                activity.getString(ResourceIds.headerStopSale),
                                activity.getString(ResourceIds.headerAskPrice),
                                activity.getString(ResourceIds.headerAskQuantity),
                                activity.getString(ResourceIds.headerHideInfo),
                                activity.getString(ResourceIds.headerKitchenNoteMust),
                                activity.getString(ResourceIds.headerModifierPopup),
                                activity.getString(ResourceIds.headerDiscountable),
                                activity.getString(ResourceIds.headerScale),
                                activity.getString(ResourceIds.headerPrinterIds),
                                activity.getString(ResourceIds.headerKitchenDisplayIds),
                                activity.getString(ResourceIds.headerBackground),
                                activity.getString(ResourceIds.headerFontColor),
                                activity.getString(ResourceIds.headerSequence),
                                activity.getString(ResourceIds.headerLocalPrinter),
                                activity.getString(MessageIds.headerEnable)};

                        // The header is built first. An empty list then stops at this check, so no
                        // file is written and only the no-items toast is shown.
                        if (!items.isEmpty()) {
                            for (Item item : items) {
                                // One cell per header label. Every index from 0 to 28 is filled
                                // below, so no cell stays null unless a getter returns null.
                                String[] row = new String[29];
                                // The three tax ids are folded into one comma-separated cell. For
                                // ids 3, 0 and 5, joinValues("", "3") gives "3", then "3,0", then
                                // "3,0,5". A zero id is still written, so the cell keeps three
                                // positions, which parseItems reads back by index.
                                String taxIds = joinValues("", item.getTax1Id() + "");
                                taxIds = joinValues(taxIds, item.getTax2Id() + "");
                                taxIds = joinValues(taxIds, item.getTax3Id() + "");

                                // Takeout tax ids are joined the same way into the cell at index
                                // 13.
                                String takeoutTaxIds = joinValues("", item.getTakeoutTax1Id() + "");
                                takeoutTaxIds = joinValues(
                                        takeoutTaxIds,
                                        item.getTakeoutTax2Id() + ""
                                );
                                takeoutTaxIds = joinValues(
                                        takeoutTaxIds,
                                        item.getTakeoutTax3Id() + ""
                                );

                                // Text cells are copied as they are. Number and flag cells use
                                // Java's string form of each value, which the import validates by
                                // column group before parsing.
                                row[0] = item.getName();
                                row[1] = item.getKitchenItemName();
                                row[2] = item.getBarCode1();
                                row[3] = item.getPrice() + "";
                                row[4] = item.getTakeOutPrice() + "";
                                row[5] = item.getDeliveryPrice() + "";
                                row[6] = item.getMemberPrice1() + "";
                                row[7] = item.getMemberPrice2() + "";
                                row[8] = item.getMemberPrice3() + "";
                                row[9] = item.getCost() + "";
                                row[10] = item.getQty() + "";
                                row[11] = item.getWarnQty() + "";
                                row[12] = taxIds;
                                row[13] = takeoutTaxIds;
                                // Cells 14 to 21, 27 and 28 are the flag columns that validateRows
                                // checks as the boolean group and parseItems reads with
                                // parseBoolean.
                                row[14] = item.getStopSale() + "";
                                row[15] = item.isAskPrice() + "";
                                row[16] = item.isAskQuantity() + "";
                                row[17] = item.isHideInfo() + "";
                                row[18] = item.isKitchenNoteMust() + "";
                                row[19] = item.isModifierPopup() + "";
                                row[20] = item.isDiscountable() + "";
                                row[21] = item.isScale() + "";
                                // nullToEmpty is applied to the printer and kitchen display id
                                // cells.
                                row[22] = ValueUtils.nullToEmpty(item.getPrinterIds());
                                row[23] = ValueUtils.nullToEmpty(item.getKitchenDisplayIds());
                                // Colors are written unchanged. On import, an empty color cell is
                                // replaced by the default color from resources.
                                row[24] = item.getBackground();
                                row[25] = item.getFontColor();
                                row[26] = item.getSequence() + "";
                                row[27] = item.isLocalPrinter() + "";
                                row[28] = item.isEnable() + "";
                                data.add(row);
                            }
                        } else {
                            Toast.makeText(activity, MessageIds.errNoItems, Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {
                            // The name is the sanitized category name, an underscore,
                            // TimeUtils.timestamp() and ".csv". Exports of the same category get
                            // different names as long as the timestamp differs.
                            String fileName =
                                    FileNameUtil.sanitizeFileName(category.getName()) +
                                            "_" + TimeUtils.timestamp() + ".csv";

                            // The CSV is first written to a plain file path in the app's cache
                            // directory. saveAsCsv then copies it from there to the folder URI.
                            String csvPath = activity.getCacheDir().getPath() + "/" + fileName;
                            CsvFiles.writeCsvRows(csvPath, header, data);
                            // The folder is stored as a URI string in preferences and parsed
                            // before it is passed on.
                            String folderPath = settings.getExportFolderUri();
                            FileExportUtils.saveAsCsv(
                                    activity,
                                    Uri.parse(folderPath),
                                    fileName,
                                    csvPath
                            );
                            // The file name is appended only to build the path shown in the
                            // confirmation dialog. The save call above got the folder and file
                            // name separately.
                            folderPath += "/" + fileName;
                            TextDialog.showText(
                                    activity,
                                    activity.getString(MessageIds.msgExported) + " " +
                                            FileNameUtil.getDisplayPath(folderPath));
                        } catch (IOException e) {
                            // A write or copy failure is recorded and reported with the
                            // unknown-error toast. No confirmation dialog is shown in that case.
                            CrashReporter.recordException2(e);
                            Toast.makeText(activity, MessageIds.errUnknown, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Appends text to a comma-separated list, skipping empty parts. ("", "3") gives "3", ("3", "")
     * gives "3", ("3", "5") gives "3,5", and ("", "") gives "".
     */
    static String joinValues(String values, String text) {
        if (TextUtils.isEmpty(values)) {
            return TextUtils.isEmpty(text) ? "" : text;
        } else {
            return TextUtils.isEmpty(text) ? values : values + "," + text;
        }
    }

    /**
     * Starts a CSV import into the category categoryId. categoryList supplies the existing items
     * whose barcodes imported rows must not reuse.
     */
    public void importItems(Uri uri, long categoryId, List<Category> categoryList) {
        // The import logic lives in ItemImportTask, which PrintTask runs through the TaskCallback
        // interface.
        TaskCallback importCallback = new ItemImportTask(uri, categoryId, categoryList);
        PrintTask task = new PrintTask(importCallback, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs the CSV import in two phases. doInBackground reads, validates and saves the rows, and
     * records the outcome in state, errors and result. onPostExecute then reads those fields to show
     * the outcome. Rows are saved only when every check passes, so nothing is saved from a file
     * that has any error.
     */
    private class ItemImportTask implements TaskCallback {
        /**
         * Source file read in doInBackground. Its path is also shown in the read-error message.
         */
        private final Uri uri;
        /**
         * Category that every imported item is assigned to.
         */
        private final long categoryId;
        /**
         * Categories whose item lists make up the set of barcodes already in use.
         */
        private final List<Category> categories;
        /**
         * First CSV row. It is set in doInBackground and passed to each validate call.
         */
        private String[] header;
        /**
         * Messages collected by every check. The header, row and barcode checks all add to this
         * one list, and onPostExecute prints it.
         */
        private final List<ValidationResult> errors = new ArrayList<>();
        /**
         * Response of saveItems. It stays null when the task ends through state 1 or 2.
         */
        private ApiResponse<Void> result;
        /**
         * Starts at 0 and is set to 1 or 2 by doInBackground when it stops early.
         */
        private int state;

        /**
         * Stores the inputs. Results go into the other fields while the task runs.
         */
        ItemImportTask(Uri uri, long categoryId, List<Category> categories) {
            this.uri = uri;
            this.categoryId = categoryId;
            this.categories = categories;
        }

        /**
         * Reads the file, takes the first row as header, then runs the header length check,
         * validateRows and checkBarcodes in that order. It stops at the first step that reports a
         * problem. Items are built and saved only after all of them pass.
         */
        @Override
        public void doInBackground() {
            try {
                List<String[]> data = CsvFiles.readCsvRows(activity, uri);
                // An empty file is treated like a read failure and ends up in the same read-error
                // dialog.
                if (data.isEmpty()) {
                    state = 1;
                    return;
                }
                header = data.get(0);
                // With the header removed, data index 0 is the first item row, and the row checks
                // number rows from there.
                data.remove(0);
                // Must equal the 29 columns that exportItems writes.
                int columnNumber = 29;
                // Default colors are read once per import and used for any row whose color cells
                // are empty.
                String defaultBackground = activity.getString(
                        ColorIds.defaultBackground
                );
                String defaultFontColor = activity.getString(
                        ColorIds.defaultFontColor
                );
                // check header
                if (header.length != columnNumber) {
                    // The header is reported as row 1 in the message, with its actual and expected
                    // column counts.
                    String msg = String.format(activity.getString(
                            ResourceIds.errColumnCount),
                            1,
                            header.length,
                            columnNumber);
                    errors.add(new ValidationResult(0, msg));
                    // state 2 means the errors list holds messages to show, state 1 means the file
                    // could not be read, and the default 0 means saveItems ran and result holds
                    // its response. onPostExecute branches on these values.
                    state = 2;
                    return;
                } else {
                    // check validation
                    if (!validateRows(data)) {
                        state = 2;
                        return;
                    }
                }
                // Barcodes are checked only once every row has passed validateRows, so row[2]
                // exists in every row.
                if (!checkBarcodes(data, categories)) {
                    state = 2;
                    return;
                }
                // Every row now has exactly 29 cells, so parseItems can index up to 28 without
                // bounds checks.
                List<Item> items = parseItems(data, defaultBackground, defaultFontColor, categoryId);
                // All items go to the server in one call. Its response is kept for onPostExecute.
                result = api.saveItems(items);
            } catch (IOException ex) {
                // A read failure leaves result null. The state 1 branch in onPostExecute shows the
                // file path and never touches result.
                state = 1;
                // The exception is recorded before onPostExecute shows the read-error dialog.
                CrashReporter.recordException2(ex);
            }
        }

        /**
         * Checks every data row and collects all problems instead of stopping at the first, so the
         * user sees every bad row at once. The message row number i + 1 counts data rows from 1
         * after the header. It returns true only when the shared errors list is empty.
         */
        private boolean validateRows(List<String[]> data) {
            for (int i = 0; i < data.size(); i++) {
                String[] row = data.get(i);
                int count = 29;
                // A row with the wrong cell count gets only the count message. The group checks
                // below are skipped, because they would index cells the row may not have.
                if (row.length != count) {
                    String msg = String.format(activity.getString(
                            ResourceIds.errColumnCount),
                            i + 1,
                            row.length,
                            count);
                    errors.add(new ValidationResult(i, msg));
                } else {
                    // check the format of each group of columns
                    Integer[] requiredColumns = {0};
                    Integer[] priceColumns = {3, 4, 5, 6, 7, 8, 9};
                    Integer[] booleanColumns = {14, 15, 16, 17, 18, 19, 20, 21, 27, 28};
                    Integer[] digitColumns = {};
                    Integer[] colorCodeColumns = {24, 25};
                    Integer[] numberColumns = {26};
                    // Each group is checked with one validate call, which returns null when the
                    // group passes. The last argument is passed through unchanged and differs per
                    // group.
                    ValidationResult validationResult = ValidationResult.validate(
                            activity,
                            i + 1,
                            requiredColumns,
                            header,
                            row,
                            17);
                    if (validationResult != null) {
                        errors.add(validationResult);
                    }
                    validationResult = ValidationResult.validate(
                            activity,
                            i + 1,
                            priceColumns,
                            header,
                            row,
                            10);
                    if (validationResult != null) {
                        errors.add(validationResult);
                    }
                    validationResult = ValidationResult.validate(
                            activity,
                            i + 1,
                            booleanColumns,
                            header,
                            row,
                            13);
                    if (validationResult != null) {
                        errors.add(validationResult);
                    }
                    validationResult = ValidationResult.validate(
                            activity,
                            i + 1,
                            digitColumns,
                            header,
                            row,
                            12);
                    if (validationResult != null) {
                        errors.add(validationResult);
                    }
                    validationResult = ValidationResult.validate(
                            activity,
                            i + 1,
                            colorCodeColumns,
                            header,
                            row,
                            15);
                    if (validationResult != null) {
                        errors.add(validationResult);
                    }
                    validationResult = ValidationResult.validate(
                            activity,
                            i + 1,
                            numberColumns,
                            header,
                            row,
                            11);
                    if (validationResult != null) {
                        errors.add(validationResult);
                    }
                }
            }
            // Since the list is shared, this result also reflects any error added before this
            // method ran.
            return errors.isEmpty();

        }

        /**
         * Turns validated rows into Item objects using the same index layout as exportItems. Each
         * item gets the categoryId argument, so the whole file lands in one category whatever
         * category the rows came from.
         */
        private List<Item> parseItems(List<String[]> data,
                                      String defaultBackground,
                                      String defaultFontColor,
                                      long categoryId) {
            List<Item> items = new ArrayList<>();
            for (String[] row : data) {
                Item item = new Item();
                item.setCategoryId(categoryId);
                item.setName(row[0]);
                item.setKitchenItemName(row[1]);
                item.setBarCode1(row[2]);
                // Cells 3 to 11 are parsed with parseDouble, including quantity and warning
                // quantity.
                item.setPrice(ValueParser.parseDouble(row[3]));
                item.setTakeOutPrice(ValueParser.parseDouble(row[4]));
                item.setDeliveryPrice(ValueParser.parseDouble(row[5]));
                item.setMemberPrice1(ValueParser.parseDouble(row[6]));
                item.setMemberPrice2(ValueParser.parseDouble(row[7]));
                item.setMemberPrice3(ValueParser.parseDouble(row[8]));
                item.setCost(ValueParser.parseDouble(row[9]));
                item.setQty(ValueParser.parseDouble(row[10]));
                item.setWarnQty(ValueParser.parseDouble(row[11]));

                // Any non-digit becomes a comma before splitting. "3,0,5" splits into "3", "0" and
                // "5". "3;5" becomes "3,5", with no third piece. "3, 5" becomes "3,,5", so its
                // pieces are "3", "" and "5", and the 5 lands in the third slot.
                String taxIds = row[12].replaceAll("\\D", ",");
                String takeoutTaxIds = row[13].replaceAll("\\D", ",");
                String[] arrTaxIds = taxIds.split(",");
                String[] arrTakeoutTaxIds = takeoutTaxIds.split(",");
                // Indexes 0 to 2 are read through taxIdAt, which gives an empty piece for an index
                // past the end. String.split drops trailing empty pieces, so "3,," gives
                // only one. The export always writes three ids per cell.
                item.setTax1Id(ValueParser.parseIntOrZero(taxIdAt(arrTaxIds, 0)));
                item.setTax2Id(ValueParser.parseIntOrZero(taxIdAt(arrTaxIds, 1)));
                item.setTax3Id(ValueParser.parseIntOrZero(taxIdAt(arrTaxIds, 2)));
                item.setTakeoutTax1Id(ValueParser.parseIntOrZero(taxIdAt(arrTakeoutTaxIds, 0)));
                item.setTakeoutTax2Id(ValueParser.parseIntOrZero(taxIdAt(arrTakeoutTaxIds, 1)));
                item.setTakeoutTax3Id(ValueParser.parseIntOrZero(taxIdAt(arrTakeoutTaxIds, 2)));

                item.setStopSale(ValueParser.parseBoolean(row[14]));
                item.setAskPrice(ValueParser.parseBoolean(row[15]));
                item.setAskQuantity(ValueParser.parseBoolean(row[16]));
                item.setHideInfo(ValueParser.parseBoolean(row[17]));
                item.setKitchenNoteMust(ValueParser.parseBoolean(row[18]));
                item.setModifierPopup(ValueParser.parseBoolean(row[19]));
                item.setDiscountable(ValueParser.parseBoolean(row[20]));
                item.setScale(ValueParser.parseBoolean(row[21]));
                item.setPrinterIds(row[22]);
                item.setKitchenDisplayIds(row[23]);
                item.setBackground(row[24]);
                item.setFontColor(row[25]);
                // An empty background or font color cell takes the default read in doInBackground.
                if (TextUtils.isEmpty(item.getBackground())) {
                    item.setBackground(defaultBackground);
                }
                if (TextUtils.isEmpty(item.getFontColor())) {
                    item.setFontColor(defaultFontColor);
                }

                // Sequence is parsed with parseIntSafe rather than parseIntOrZero.
                item.setSequence(ValueParser.parseIntSafe(row[26]));
                item.setLocalPrinter(ValueParser.parseBoolean(row[27]));
                item.setEnable(ValueParser.parseBoolean(row[28]));
                items.add(item);
            }
            return items;
        }

        /**
         * Returns the piece at index, or an empty string when the split produced fewer pieces.
         */
        private String taxIdAt(String[] ids, int index) {
            return index < ids.length ? ids[index] : "";
        }

        /**
         * Adds an error for each row whose non-empty barcode is already used by an item in the
         * given categories. Only existing items are compared. Rows of the file are not compared
         * with each other.
         */
        private boolean checkBarcodes(List<String[]> data, List<Category> categories) {
            List<Item> itemList = new ArrayList<>();
            for (Category category : categories) {
                itemList.addAll(category.getItemList());
            }
            // Existing barcodes are joined into one string that starts and ends with a comma, such
            // as ",123,4567,". Items with an empty barcode are left out.
            StringBuilder currentBarcodes = new StringBuilder(",");
            for (Item item : itemList) {
                if (!TextUtils.isEmpty(item.getBarCode1())) {
                    currentBarcodes.append(item.getBarCode1()).append(",");
                }
            }
            String currentBarcode = currentBarcodes.toString();
            for (int i = 0; i < data.size(); i++) {
                String[] row = data.get(i);
                String barcode = row[2];
                // Wrapping the row's barcode in commas matches whole entries only. Against
                // ",123,4567," the barcode "123" is found, but "45" is not, since ",45," does not
                // occur.
                if (!TextUtils.isEmpty(barcode) && currentBarcode.contains("," + barcode + ",")) {
                    errors.add(new ValidationResult(
                            i + 1,
                            String.format(
                                    activity.getString(ResourceIds.errDuplicateBarcode),
                                    i + 1,
                                    barcode
                            )
                    ));
                }
            }
            // Returns false when this check, or any earlier one, added an error.
            return errors.isEmpty();
        }

        @Override
        public void onPostExecute() {
            // The three branches follow the state values set in doInBackground. Only the last
            // branch reads result, which is set only when state stays 0.
            if (state == 1) {
                // The message shows the URI path of the file that could not be read or held no
                // rows.
                String msg = String.format(
                        activity.getString(ResourceIds.errReadFile),
                        uri.getPath());
                MessageDialog.showTexts(
                        activity,
                        activity.getTitle(),
                        msg
                );
            } else if (state == 2) {
                // A heading line is followed by each collected message on its own line, in the
                // order the checks added them.
                StringBuilder builder = new StringBuilder();
                builder.append(activity.getString(ResourceIds.msgImportErrors) + "\n");
                for (ValidationResult validationResult : errors) {
                    builder.append(validationResult.message);
                    builder.append("\n");
                }
                MessageDialog.showTexts(
                        activity,
                        activity.getTitle(),
                        builder
                );
            } else {
                // Status "1" calls activity.onItemSaved() and shows the success toast. "10" or "11" logs
                // out and shows the session-invalid message, and "9" shows the service-busy
                // message. Any other status shows the unknown-error message.
                String status = result.getStatus();
                if ("1".equals(status)) {
                    activity.onItemSaved();
                    Toast.makeText(
                            activity,
                            ResourceIds.msgImportSuccess,
                            Toast.LENGTH_LONG
                    ).show();
                } else if ("10".equals(status) || "11".equals(status)) {
                    // Status "10" or "11" calls ActivityUtils.logout before the session-invalid
                    // toast is shown.
                    ActivityUtils.logout(activity);
                    Toast.makeText(activity,
                            BluetoothRes.msgSessionInvalid,
                            Toast.LENGTH_LONG
                    ).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(
                            activity,
                            MessageIds.errServiceBusy,
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    Toast.makeText(
                            activity,
                            MessageIds.errUnknown,
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        }
    }

    /**
     * Saves a new item. activity.onItemSaved is called from onSuccess.
     */
    public void saveItem(Item item) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.saveItem(item);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the item management data and passes it to activity.loadData.
     */
    public void loadMgtItems() {
        ProgressTask<MgtItemDTO> progressTask = new ProgressTask<>(
                new ApiResponseHandler<MgtItemDTO>(activity) {
                    @Override
                    public ApiResponse<MgtItemDTO> request() {
                        return api.getItemManagement();
                    }

                    @Override
                    public void onSuccess(ApiResponse<MgtItemDTO> serviceResponse) {
                        activity.loadData(serviceResponse.getData());
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends an edited item through updateItem. The onSuccess callback is the same as in saveItem.
     */
    public void updateItem(Item item) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.updateItem(item);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the map to updateItemSortOrders. Only request is overridden here, so this method calls
     * no activity method itself when the call finishes.
     */
    public void saveItemOrder(Map<String, Integer> map) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.updateItemSortOrders(map);
                    }
                }, activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sets the stock quantity of item id through setItemStock, then calls activity.onItemSaved on
     * success.
     */
    public void updateItemQty(long id, int qty) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.setItemStock(id, qty);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Turns item id on or off through setItemEnabled.
     */
    public void setItemEnable(long id, boolean enable) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.setItemEnabled(id, enable);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Renames item id through setItemName.
     */
    public void updateItemName(long id, String name) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.setItemName(id, name);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        // The selection is cleared before activity.onItemSaved() runs after a rename.
                        ActivityUtils.clearSelection(activity, null);
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends a new code for item id through setItemCode.
     */
    public void updateItemCode(long id, String code) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.setItemCode(id, code);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * note.toString() is evaluated inside request(), so the builder's contents at the time the
     * task runs are sent, not its contents when this method is called.
     */
    public void updateItemNote(long id, StringBuilder note) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.setItemNote(id, note.toString());
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the four mask values for item id to setItemRanks in the order given.
     */
    public void updateItemSettings(long id, int printerMask, int kitchenDisplayMask, int taxMask, int takeoutTaxMask) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.setItemRanks(
                                id,
                                printerMask,
                                kitchenDisplayMask,
                                taxMask,
                                takeoutTaxMask
                        );
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The three builders are converted to strings inside request() and passed to setItemPrices in
     * the same order.
     */
    public void updateItemTaxes(long id, StringBuilder taxIds, StringBuilder taxCodes, StringBuilder takeOutTaxIds) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.setItemPrices(
                                id,
                                taxIds.toString(),
                                taxCodes.toString(),
                                takeOutTaxIds.toString()
                        );
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> serviceResponse) {
                        activity.onItemSaved();
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deactivates item id. Its status handling is written out here in dispatch instead of relying
     * on onSuccess.
     */
    public void disableItem(long itemId) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return api.deactivateItem(itemId);
                    }

                    // This overrides dispatch instead of onSuccess so that every status, including
                    // "25" with its account-locked dialog, is handled here. Only status "1" calls
                    // activity.onItemSaved().
                    @Override
                    public void dispatch(ApiResponse<Void> serviceResponse) {
                        String status = serviceResponse.getStatus();
                        if ("25".equals(status)) {
                            MessageDialog.showTextAndResource(
                                    activity,
                                    activity.getTitle(),
                                    ResourceIds.msgAccountLocked
                            );
                        } else if ("1".equals(status)) {
                            activity.onItemSaved();
                        } else if ("10".equals(status) || "11".equals(status)) {
                            ActivityUtils.logout(activity);
                            Toast.makeText(
                                    activity,
                                    BluetoothRes.msgSessionInvalid,
                                    Toast.LENGTH_LONG
                            ).show();
                        } else if ("9".equals(status)) {
                            Toast.makeText(
                                    activity,
                                    MessageIds.errServiceBusy,
                                    Toast.LENGTH_LONG
                            ).show();
                        } else {
                            Toast.makeText(
                                    activity,
                                    MessageIds.errUnknown,
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deletes the given item by its id. Status handling follows the same branches as disableItem.
     */
    public void deleteItem(Item item) {
        ProgressTask<Void> progressTask = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        // The id is read from item when the request runs, so item must not be null
                        // by then.
                        return api.deleteItem(item.getId());
                    }

                    // Same status handling as disableItem. Status "25" shows the account-locked
                    // dialog, and only "1" calls activity.onItemSaved().
                    @Override
                    public void dispatch(ApiResponse<Void> serviceResponse) {
                        String status = serviceResponse.getStatus();
                        if ("25".equals(status)) {
                            MessageDialog.showTextAndResource(
                                    activity,
                                    activity.getTitle(),
                                    ResourceIds.msgAccountLocked
                            );
                        } else if ("1".equals(status)) {
                            activity.onItemSaved();
                        } else if ("10".equals(status) || "11".equals(status)) {
                            ActivityUtils.logout(activity);
                            Toast.makeText(
                                    activity,
                                    BluetoothRes.msgSessionInvalid,
                                    Toast.LENGTH_LONG
                            ).show();
                        } else if ("9".equals(status)) {
                            Toast.makeText(
                                    activity,
                                    MessageIds.errServiceBusy,
                                    Toast.LENGTH_LONG
                            ).show();
                        } else {
                            Toast.makeText(
                                    activity,
                                    MessageIds.errUnknown,
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                },
                activity
        );
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
