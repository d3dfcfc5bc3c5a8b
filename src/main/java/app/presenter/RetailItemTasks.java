/*
 * Runs the retail item screen's server requests and its CSV import and export, each off the main
 * thread. Most public methods wrap one ItemGateway call in a ProgressTask with an
 * ApiResponseHandler: its request runs in the background, and its callback then passes the result
 * to MgrItemRetailActivity. Import goes through BackgroundTask with the inner CsvImportTask, which
 * reads, validates and uploads a CSV and then reports back from its state field. Export writes a
 * category's items in the same 20-column layout that import reads, so the column order in
 * exportCategoryItems and doInBackground must change together.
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
import com.dormevo.ixvovex.MgrItemRetailActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.ValidationResult;

import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;
import app.dialog.MessageDialog;
import app.dialog.MessageUtil;
import app.facade.ItemGateway;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.util.TimeUtils;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.StringIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every callback here reports to the one MgrItemRetailActivity instance this presenter was built
 * with.
 */
public class RetailItemTasks extends BasePresenter<MgrItemRetailActivity> {

    /**
     * Same activity that is passed to super, kept here so callbacks can call MgrItemRetailActivity
     * methods and use it as the Context for strings, toasts and dialogs.
     */
    private final MgrItemRetailActivity activity;
    private final ItemGateway api;
    /**
     * Read only by exportCategoryItems, to get the export folder Uri.
     */
    private final AppPreferences storage;

    public RetailItemTasks(MgrItemRetailActivity activity) {
        super(activity);
        this.activity = activity;
        // The gateway and preferences are created once per presenter and shared by every task
        // started from it.
        this.storage = new AppPreferences(activity);
        this.api = new ItemGateway(activity);
    }

    /**
     * Fetches the category list in the background and hands the whole response, not just its data,
     * to showCategories.
     */
    public void loadCategories() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue, and the null argument passes no params; every task in this
        // class is started this way.
        new ProgressTask<>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return api.listCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.showCategories(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Creates a new item on the server and calls the activity's onSaveSuccess afterwards, the same
     * callback the update, code, stock and delete paths use.
     */
    public void addItem(final Item item) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return api.saveItem(item);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onSaveSuccess();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Same flow as addItem, but the item goes to updateItem, for an item that already exists on
     * the server.
     */
    public void updateItem(final Item item) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return api.updateItem(item);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onSaveSuccess();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The final parameters are captured by the anonymous handler, which reads them later on the
     * background thread when request runs.
     */
    public void updateItemCode(final long itemId, final String qrCode) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return api.setItemNote(itemId, qrCode);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onSaveSuccess();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches one item by id and passes only response.getData() to the activity's onItemSaved.
     */
    public void loadItem(final long id) {
        new ProgressTask<>(new ApiResponseHandler<Item>(activity) {
            @Override
            public ApiResponse<Item> request() {
                return api.findItem(id);
            }

            @Override
            public void onSuccess(ApiResponse<Item> response) {
                activity.onItemSaved(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Overrides dispatch rather than onSuccess, so this handler itself decides what each status
     * string leads to.
     */
    public void disableItem(final long itemId) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return api.deleteItem(itemId);
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                // Each comparison puts the constant first, so a null status matches no branch,
                // falls through to the final else and shows the generic failure toast.
                String status = response.getStatus();
                // Status "25" shows a dialog titled with the activity title and the not-allowed
                // message, and onSaveSuccess is not called.
                if ("25".equals(status)) {
                    MessageDialog.showTextAndResource(activity, activity.getTitle(), ResourceIds.msgActionNotAllowed);
                } else if ("1".equals(status)) {
                    activity.onSaveSuccess();
                } else if ("10".equals(status) || "11".equals(status)) {
                    // For "10" or "11" the auth error handling runs first, then the auth toast is
                    // shown on the same activity.
                    ActivityUtils.handleAuthError(activity);
                    Toast.makeText(activity, StringIds.msgAuthError, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.msgRequestRejected, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.msgRequestFailed, Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses the same status branches as disableItem but calls deactivateItem instead of deleteItem,
     * so keep both branch sets in step when changing either.
     */
    public void deactivateItem(final long itemId) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return api.deactivateItem(itemId);
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                String status = response.getStatus();
                if ("25".equals(status)) {
                    MessageDialog.showTextAndResource(activity, activity.getTitle(), ResourceIds.msgActionNotAllowed);
                } else if ("1".equals(status)) {
                    activity.onSaveSuccess();
                } else if ("10".equals(status) || "11".equals(status)) {
                    ActivityUtils.handleAuthError(activity);
                    Toast.makeText(activity, StringIds.msgAuthError, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.msgRequestRejected, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.msgRequestFailed, Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends a map from String keys to sort order numbers in one call. Only request is overridden,
     * so unlike the other save calls nothing here calls onSaveSuccess afterwards.
     */
    public void saveSequence(final Map<String, Integer> sortableItems) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return api.updateItemSortOrders(sortableItems);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The four integers are passed to setItemRanks by position in the order kitchen1, kitchen2,
     * kitchen3, serve, so swapping arguments here stores them in other slots.
     */
    public void updateItemStock(final long itemId, final int kitchen1, final int kitchen2, final int kitchen3, final int serve) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return api.setItemRanks(itemId, kitchen1, kitchen2, kitchen3, serve);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onSaveSuccess();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the managed item data and passes response.getData() to showData.
     */
    public void loadMgtItems() {
        new ProgressTask<>(new ApiResponseHandler<MgtItemDTO>(activity) {
            @Override
            public ApiResponse<MgtItemDTO> request() {
                return api.getManagedItems();
            }

            @Override
            public void onSuccess(ApiResponse<MgtItemDTO> response) {
                activity.showData(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * categoryId is the category every imported item is put into, and catList supplies the
     * existing items whose barcodes the import checks for duplicates.
     */
    public void importItems(final Uri uri, final long categoryId, final List<Category> catList) {
        BackgroundTask bt = new BackgroundTask(new CsvImportTask(uri, categoryId, catList), activity);
        // The cast to Void[] selects the varargs executeOnExecutor with a null array.
        bt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * doInBackground reads, checks and uploads the file. onPostExecute then reports the outcome from
     * state.
     */
    private class CsvImportTask implements ImportCallback {
        private final Uri uri;
        private final long categoryId;
        /**
         * Existing categories with their item lists, read by collectBarCodes on the background
         * thread.
         */
        private final List<Category> categories;
        /**
         * Both validation passes add to this one list. Its size decides pass or fail, and
         * onPostExecute prints each message.
         */
        private final List<ValidationResult> errors = new ArrayList<>();
        /**
         * Set only on the path that reaches saveItems; onPostExecute reads its status only in the
         * state 0 branch.
         */
        private ApiResponse<Void> response;
        /**
         * First CSV row, stored before validation so validateRows can pass column titles to
         * ValidationResult.validate.
         */
        private String[] header;
        /**
         * Outcome of doInBackground for onPostExecute: 0 means the file was parsed and sent, 1 means
         * reading the file failed, and 2 means errors holds validation messages. The response is
         * set only when state stays 0.
         */
        private int state;

        CsvImportTask(Uri uri, long categoryId, List<Category> categories) {
            this.uri = uri;
            this.categoryId = categoryId;
            this.categories = categories;
        }

        /**
         * Returns the part at index, or an empty string when the split produced fewer parts.
         * String.split drops trailing empty strings, so "3,," gives one part and indexes 1 and 2
         * fall back here.
         */
        private String taxPart(String[] parts, int index) {
            return index < parts.length ? parts[index] : "";
        }

        /**
         * Checks each data row and appends problems to errors. A row with the wrong column count
         * is reported once and skipped, because the later checks read columns up to 19.
         */
        private boolean validateRows(List<String[]> rows) {
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);

                //Validate number of columns
                if (row.length != 20) {
                    // The message gets the 1-based row number, the count found and the 20
                    // expected, while the ValidationResult itself gets the 0-based i.
                    String message = String.format(activity.getString(ResourceIds.errorColumnCount), i + 1, row.length, 20);
                    errors.add(new ValidationResult(i, message));
                    continue;
                }

                // column indexes follow the layout written by exportCategoryItems
                Integer[] nonEmptyColumns = {0};
                // The groups follow the exported meaning: 0 is the name, 1 to 4 prices, 12 to 14
                // cost and quantities, 15 and 16 colors, 9 to 11 and 18 to 19 flags, and 17 the
                // sequence.
                Integer[] nonNegativeColumns = {1, 2, 3, 4, 12, 13, 14};
                Integer[] colorColumns = {15, 16};
                Integer[] booleanColumns = {9, 10, 11, 18, 19};
                Integer[] dimensionColumns = {};
                Integer[] advColumns = {17};

                //validate data - empty
                ValidationResult r = ValidationResult.validate(activity, i+1, nonEmptyColumns, header, row, 17);
                if (r != null) {
                    errors.add(r);
                }

                //validate data - non-negative
                r = ValidationResult.validate(activity, i+1, nonNegativeColumns, header, row, 10);
                if (r != null) {
                    errors.add(r);
                }

                //validate data - boolean
                r = ValidationResult.validate(activity, i+1, booleanColumns, header, row, 13);
                if (r != null) {
                    errors.add(r);
                }

                //validate dimension
                r = ValidationResult.validate(activity, i+1, dimensionColumns, header, row, 12);
                if (r != null) {
                    errors.add(r);
                }

                //validate color
                r = ValidationResult.validate(activity, i+1, colorColumns, header, row, 15);
                if (r != null) {
                    errors.add(r);
                }

                //validate data - advance
                r = ValidationResult.validate(activity, i+1, advColumns, header, row, 11);
                if (r != null) {
                    errors.add(r);
                }
            }

            // True only when the shared list is still empty, so a failure in any earlier row also
            // makes this false.
            return errors.size() == 0;
        }

        /**
         * Joins every non-empty barcode of every item in categories into one comma-terminated
         * string, such as "111,222,", leaving out items whose name and category id both match the
         * arguments.
         */
        private String collectBarCodes(long ignoredCategoryId, String ignoredItemName) {
            ArrayList<Item> itemList = new ArrayList<>();
            for (Category category : categories) {
                itemList.addAll(category.getItemList());
            }

            StringBuilder sb = new StringBuilder();

            for (Item item : itemList) {
                // An item with the same name in the target category is left out, so a row for an
                // item that already exists is not flagged for its own barcodes. Calling equals on
                // ignoredItemName means a null item name does not throw.
                if (ignoredItemName.equals(item.getName()) && ignoredCategoryId == item.getCategoryId()) {
                    // skip the barcodes of the item being imported
                    continue;
                }

                if (!TextUtils.isEmpty(item.getBarCode1())) {
                    sb.append(item.getBarCode1());
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(item.getBarCode2())) {
                    sb.append(item.getBarCode2());
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(item.getBarCode3())) {
                    sb.append(item.getBarCode3());
                    sb.append(",");
                }
            }

            return sb.toString();
        }

        private boolean checkDuplicateBarCodes(List<String[]> rows) {
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                String name = row[0];
                String barCode1 = row[5];
                String barCode2 = row[6];
                String barCode3 = row[7];

                // A leading comma makes every code sit between two commas: "111,222," becomes
                // ",111,222,", so searching for ",22," does not match 222 while ",222," does. The
                // string is rebuilt per row because the ignored name changes with each row.
                String existingBarCodes = "," + collectBarCodes(categoryId, name);

                if (!TextUtils.isEmpty(barCode1)) {
                    if (existingBarCodes.contains("," + barCode1 + ",")) {
                        // Here the ValidationResult gets i + 1 both as its index and in the
                        // message, which also names the duplicate code.
                        errors.add(new ValidationResult(i + 1, String.format(activity.getString(ResourceIds.errorDuplicateBarCode), i + 1, barCode1)));
                    }
                }
                if (!TextUtils.isEmpty(barCode2)) {
                    if (existingBarCodes.contains("," + barCode2 + ",")) {
                        errors.add(new ValidationResult(i + 1, String.format(activity.getString(ResourceIds.errorDuplicateBarCode), i + 1, barCode2)));
                    }
                }
                if (!TextUtils.isEmpty(barCode3)) {
                    if (existingBarCodes.contains("," + barCode3 + ",")) {
                        errors.add(new ValidationResult(i + 1, String.format(activity.getString(ResourceIds.errorDuplicateBarCode), i + 1, barCode3)));
                    }
                }
            }

            return errors.size() == 0;
        }

        @Override
        public void doInBackground() {
            try {
                // The default colors are read once before the loop and used for rows whose
                // background or font color cell is empty.
                String defaultItemColor = activity.getString(ColorIds.defaultItemBackground);
                String defaultItemFontColor = activity.getString(ColorIds.defaultItemFontColor);
                // An empty result, such as an empty file, is treated as a read failure with state
                // 1, not as a validation error.
                List<String[]> rows = CsvFiles.readCsvRows(activity, uri);
                if (rows.isEmpty()) {
                    state = 1;
                    return;
                }
                // The header is stored before validateRows runs, since validation uses it, and it
                // is removed so that rows holds only data rows and i + 1 counts them from 1.
                header = rows.get(0);
                rows.remove(0);

                //Validate header length
                if (header.length != 20) {
                    // A bad header stops the import at once with state 2 and one message numbered
                    // as row 1, so no row checks run.
                    String message = String.format(activity.getString(ResourceIds.errorColumnCount), 1, header.length, 20);
                    errors.add(new ValidationResult(0, message));
                    state = 2;
                    return;
                }
                //Validate rows
                if (!validateRows(rows)) {
                    state = 2;
                    return;
                }

                //Check barcode
                if (!checkDuplicateBarCodes(rows)) {
                    // Reached only after every row passed validateRows, which matters because the
                    // barcode check reads columns 5 to 7 and relies on each row having 20 cells.
                    state = 2;
                    return;
                }

                // Each row becomes one Item in categoryId, whatever category the exported file
                // came from. The column indexes here mirror headerRow in exportCategoryItems.
                List<Item> itemList = new ArrayList<>();
                for (String[] row : rows) {
                    Item item = new Item();
                    item.setCategoryId(categoryId);
                    item.setName(row[0]);
                    item.setPrice(ValueParser.parseDouble(row[1]));
                    item.setMemberPrice1(ValueParser.parseDouble(row[2]));
                    item.setMemberPrice2(ValueParser.parseDouble(row[3]));
                    item.setMemberPrice3(ValueParser.parseDouble(row[4]));
                    item.setBarCode1(row[5]);
                    item.setBarCode2(row[6]);
                    item.setBarCode3(row[7]);

                    // Every non-digit character becomes a comma before splitting, so any separator
                    // that joinValues writes on export parses back. For example, "3,5,0" gives tax
                    // ids 3, 5 and 0. A blank part between two separators parses as zero.
                    String[] taxList = row[8].replaceAll("\\D", ",").split(",");
                    // A decimal point or minus sign also becomes a separator, so "1.5" reads as
                    // tax ids 1 and 5.
                    item.setTax1Id(ValueParser.parseIntOrZero(taxPart(taxList, 0)));
                    item.setTax2Id(ValueParser.parseIntOrZero(taxPart(taxList, 1)));
                    item.setTax3Id(ValueParser.parseIntOrZero(taxPart(taxList, 2)));

                    // Columns 9 to 11 and 18 to 19 are the group checked by the boolean validate
                    // call in validateRows before these parses run.
                    item.setStopSale(ValueParser.parseBoolean(row[9]));
                    item.setAskPrice(ValueParser.parseBoolean(row[10]));
                    item.setScale(ValueParser.parseBoolean(row[11]));

                    item.setCost(ValueParser.parseDouble(row[12]));
                    item.setQty(ValueParser.parseDouble(row[13]));
                    item.setWarnQty(ValueParser.parseDouble(row[14]));

                    item.setBackground(row[15]);
                    item.setFontColor(row[16]);

                    int sequence = ValueParser.parseIntSafe(row[17]);
                    item.setSequence(sequence);

                    // Blank color cells are replaced by the resource defaults read before the
                    // loop.
                    if (TextUtils.isEmpty(item.getBackground())) {
                        item.setBackground(defaultItemColor);
                    }

                    if (TextUtils.isEmpty(item.getFontColor())) {
                        item.setFontColor(defaultItemFontColor);
                    }

                    item.setEnable(ValueParser.parseBoolean(row[18]));
                    item.setDiscountable(ValueParser.parseBoolean(row[19]));

                    itemList.add(item);
                }

                // All rows go in a single saveItems call. The status is read later in onPostExecute
                // on the UI side.
                response = api.saveItems(itemList);

            } catch (IOException e) {
                // The response stays null here, so onPostExecute must take the state 1 branch and
                // never read it.
                state = 1;
                CrashReporter.recordException2(e);
            }
        }

        @Override
        public void onPostExecute() {
            if (state == 1) {
                String message = String.format(activity.getString(ResourceIds.errorReadFile), uri.getPath());
                MessageDialog.showTexts(activity, activity.getTitle(), message);
            } else if (state == 2) {
                // All collected messages go into one dialog under the import error heading, one
                // per line, in the order they were added: row format checks row by row, then
                // barcode duplicates.
                StringBuilder messageBuilder = new StringBuilder(activity.getString(ResourceIds.errorImport) + "\n");
                for (ValidationResult result : errors) {
                    messageBuilder.append(result.message).append("\n");
                }

                MessageDialog.showTexts(activity, activity.getTitle(), messageBuilder);
            } else {
                // State 0 is reached only after saveItems returned, so response is set here. Its
                // status branches match disableItem's except that there is no "25" case.
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.onSaveSuccess();
                } else if ("10".equals(status) || "11".equals(status)) {
                    ActivityUtils.handleAuthError(activity);
                    Toast.makeText(activity, StringIds.msgAuthError, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.msgRequestRejected, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.msgRequestFailed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches the category's items in the background, then builds the CSV and writes it in
     * onSuccess.
     */
    public void exportCategoryItems(final Category category) {
        new ProgressTask<>(new ApiResponseHandler<List<Item>>(activity) {
            @Override
            public ApiResponse<List<Item>> request() {
                return api.listItemsByCategory(category.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<Item>> response) {
                List<Item> itemList = response.getData();
                // An empty list writes no file and only shows the empty-message toast.
                if (itemList.size() > 0) {
                    // The column positions 0 to 19 must stay in step with the indexes read in
                    // doInBackground and with the 20-column checks there.
                    String[] headerRow = new String[20];
                    // Import checks only the header's column count and passes the header to
                    // validate, so these localized titles matter for reading the file but not for
                    // their exact text.
                    headerRow[0] = activity.getString(MessageIds.lbName);
                    headerRow[1] = activity.getString(ResourceIds.lbPrice);
                    headerRow[2] = activity.getString(ResourceIds.lbMemberPrice1);
                    headerRow[3] = activity.getString(ResourceIds.lbMemberPrice2);
                    headerRow[4] = activity.getString(ResourceIds.lbMemberPrice3);
                    // The cost through sequence labels are fetched into locals and placed at 12 to
                    // 17 below; only the array index decides the column.
                    String cost = activity.getString(ResourceIds.lbCost);
                    String qty = activity.getString(ResourceIds.lbQty);
                    String warnQty = activity.getString(ResourceIds.lbWarnQty);
                    String bgColor = activity.getString(ResourceIds.lbBackground);
                    String fColor = activity.getString(ResourceIds.lbFontColor);
                    String sequence = activity.getString(ResourceIds.lbSequence);
                    headerRow[5] = activity.getString(ResourceIds.lbBarCode1);
                    headerRow[6] = activity.getString(ResourceIds.lbBarCode2);
                    headerRow[7] = activity.getString(ResourceIds.lbBarCode3);
                    headerRow[8] = activity.getString(ResourceIds.lbTax);
                    headerRow[9] = activity.getString(ResourceIds.lbStopSale);
                    headerRow[10] = activity.getString(ResourceIds.lbAskPrice);
                    headerRow[11] = activity.getString(ResourceIds.lbScale);
                    headerRow[12] = cost;
                    headerRow[13] = qty;
                    headerRow[14] = warnQty;
                    headerRow[15] = bgColor;
                    headerRow[16] = fColor;
                    headerRow[17] = sequence;
                    headerRow[18] = activity.getString(MessageIds.lbEnable);
                    headerRow[19] = activity.getString(ResourceIds.lbDiscountable);
                    List<String[]> lines = new ArrayList<>();
                    for (Item item : itemList) {
                        String[] line = new String[20];
                        String s = "";
                        // The three tax ids are joined into column 8 and split apart again by the
                        // non-digit rule in doInBackground.
                        s = ItemMgrPresenter.joinValues(s, "" + item.getTax1Id());
                        s = ItemMgrPresenter.joinValues(s, "" + item.getTax2Id());
                        s = ItemMgrPresenter.joinValues(s, "" + item.getTax3Id());
                        line[0] = item.getName();
                        // Numbers and flags are turned into text by string concatenation, so
                        // import must parse exactly these forms.
                        line[1] = item.getPrice() + "";
                        line[2] = item.getMemberPrice1() + "";
                        line[3] = item.getMemberPrice2() + "";
                        line[4] = item.getMemberPrice3() + "";
                        line[5] = item.getBarCode1();
                        line[6] = item.getBarCode2();
                        line[7] = item.getBarCode3();
                        line[8] = s;
                        line[9] = item.getStopSale()+"";
                        line[10] = item.isAskPrice() + "";
                        line[11] =  item.isScale()+ "";
                        line[12] = item.getCost() + "";
                        line[13] = item.getQty() + "";
                        line[14] = item.getWarnQty() + "";
                        line[15] = item.getBackground();
                        line[16] = item.getFontColor();
                        line[17] = item.getSequence() + "";
                        line[18] = item.isEnable() + "";
                        line[19] = item.isDiscountable() + "";
                        lines.add(line);
                    }
                    try {

                        // The file name is the converted category name plus a timestamp and
                        // ".csv", so repeated exports get different names unless two share a
                        // timestamp.
                        String name = FileNameUtil.toFileName(category.getName());
                        name = name + "_" + TimeUtils.getTimestamp() + ".csv";

                        // The CSV is first written to the app cache directory and then copied by
                        // saveAsCsv into the export folder Uri stored in preferences.
                        String filePath = activity.getCacheDir().getPath() + "/" + name;
                        CsvFiles.writeCsvRows(filePath, headerRow, lines);
                        String folderPath = storage.getExportFolderUri();
                        Uri folder = Uri.parse(folderPath);
                        FileExportUtils.saveAsCsv(activity, folder, name, filePath);

                        // The shown path joins the folder Uri string and the file name, and
                        // toDisplayPath formats it for the success message.
                        String path = folderPath + "/" + name;
                        String message = activity.getString(MessageIds.msgExportSuccess) + " " + FileNameUtil.toDisplayPath(path);
                        MessageUtil.showMessage(activity, message);
                    } catch (IOException e) {
                        // A failed write or copy is recorded and the user sees the failure toast.
                        CrashReporter.recordException2(e);
                        Toast.makeText(activity, MessageIds.msgRequestFailed, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(activity, MessageIds.msgEmpty, Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
