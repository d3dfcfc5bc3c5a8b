/*
 * Drives the customer list screen. Each public method starts background work through ProgressTask
 * or BackgroundTask on AsyncTask's thread pool, calls the customer or member-type facade, and
 * hands the result to the activity or shows a toast or dialog. Server replies are judged by string
 * status codes: "1" is success, and "10"/"11" and "9" go to account handling or a denied message.
 * CSV export builds the file in the cache directory and then copies it to the export folder stored
 * in preferences. CSV import reads, validates and only then saves, and it reports every validation
 * error in one dialog.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.dialog.MessageDialog;
import dialog.TextDialog;
import app.bluetooth.BluetoothRes;
import app.facade.CustomerFacade;
import app.facade.MemberTypeFacade;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpCustomerListActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerListPresenter extends BasePresenter<OpCustomerListActivity> {
    private final CustomerFacade customerService;
    /**
     * Typed activity reference used by every handler below for strings, toasts and screen updates.
     */
    private final OpCustomerListActivity activity;
    /**
     * Source of the export folder URI that exportCustomersToCsv copies finished files into.
     */
    private final AppPreferences storagePathProvider;
    private final MemberTypeFacade memberTypeService;

    public CustomerListPresenter(final OpCustomerListActivity ac) {
        super(ac);
        this.activity = ac;
        this.storagePathProvider = new AppPreferences(ac);
        this.customerService = new CustomerFacade(ac);
        this.memberTypeService = new MemberTypeFacade(ac);
    }

    public void clearCustomers() {
        // Runs on AsyncTask's thread pool rather than the serial default, so it can overlap other
        // presenter tasks.
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return customerService.clearCustomers();
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                // Every status is answered here as text: "1" empties the list on screen by passing
                // null, "25" shows the clearRejectedMessage toast, and any code not listed falls
                // to the generic failure toast.
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.setCustomers(null);
                } else if ("25".equals(status)) {
                    Toast.makeText(activity, ResourceIds.clearRejectedMessage, Toast.LENGTH_LONG).show();
                } else if ("10".equals(status)
                        || "11".equals(status)) {
                    // Statuses 10 and 11 share one path: the account handler runs first, then the
                    // error toast.
                    ActivityUtils.handleAccountStatus(activity);
                    Toast.makeText(activity, BluetoothRes.accountErrorMessage, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.deniedMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.failedMessage, Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void exportCustomersToCsv(List<Customer> customers) {
        // Nothing is written for an empty list; the else branch only shows a toast. A null list
        // throws at isEmpty.
        if (!customers.isEmpty()) {
            // Header labels come from string resources, so they follow the device language; their
            // order must match the eight values filled per row below.
            String[] header = new String[]{
                    activity.getString(BluetoothRes.nameLabel),
                    activity.getString(ResourceIds.address1Label),
                    activity.getString(ResourceIds.address2Label),
                    activity.getString(ResourceIds.address3Label),
                    activity.getString(ResourceIds.zipCodeLabel),
                    activity.getString(ResourceIds.telLabel),
                    activity.getString(MessageIds.emailLabel),
                    activity.getString(ResourceIds.deliveryFeeLabel)};
            List<String[]> rows = new ArrayList<>();
            for (Customer c : customers) {
                // The column order (name, three address lines, zip code, phone, email, fee) is the
                // one importCustomersFromCsv reads back into row[0] to row[7].
                String[] format = new String[8];
                format[0] = c.getName();
                format[1] = c.getAddress1();
                format[2] = c.getAddress2();
                format[3] = c.getAddress3();
                format[4] = c.getZipCode();
                format[5] = c.getTel();
                format[6] = c.getEmail();
                // Concatenating with an empty string turns the fee into its text form for the CSV
                // cell.
                format[7] = c.getDeliveryFee() + "";
                rows.add(format);
            }

            try {
                String currentDateTimeString = TimeUtils.getCurrentDateTime();
                // The same time-stamped name, such as Customer_<timestamp>.csv, is used for both
                // the cache copy and the exported copy.
                String fileName = "Customer_" + currentDateTimeString + ".csv";

                // The CSV is first built in the app cache directory with plain file IO and then
                // copied out to the export folder.
                String filePath = activity.getCacheDir().getPath() + "/" + fileName;

                CsvFiles.writeCsvRows(filePath, header, rows);

                // The export folder is stored as a URI string and parsed here so saveAsCsv can
                // copy the cached file into it.
                String saveUri = storagePathProvider.getExportFolderUri();
                FileExportUtils.saveAsCsv(activity, Uri.parse(saveUri), fileName, filePath);

                // The displayed path joins the URI string and the file name, and the result is
                // turned into a readable form for the dialog.
                String fPath = saveUri + "/" + fileName;
                TextDialog.showText(activity, activity.getString(MessageIds.exportedToLabel) + " "
                        + FileNameUtil.toDisplayPath(fPath));
            } catch (IOException e) {
                // A write failure is recorded and the user sees the generic failure toast.
                CrashReporter.recordException2(e);
                Toast.makeText(activity, MessageIds.failedMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, MessageIds.emptyListMessage, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reading and validation both run in doInBackground, and onPostExecute then reports a read
     * failure, the collected validation errors, or the save result. The customers argument is the
     * list already on screen and is used only for phone duplicate checks.
     */
    public void importCustomersFromCsv(final Uri uri, final List<Customer> customers) {
        BackgroundTask backgroundTask = new BackgroundTask(new ImportCallback() {

            // response stays null unless every check passes. onPostExecute reads it only when state is
            // still 0, the int default.
            private ApiResponse<List<Customer>> response;

            /**
             * 0: success.
             * 1: file could not be read.
             * 2: data have error.
             */
            private int state;
            // Shared by validateRows and validateDuplicates. Each returns whether this list is
            // still empty, so a check fails if it or any earlier check added an error.
            private final List<ValidationResult> errorList = new ArrayList<>();

            // Kept so ValidationResult.validate gets the header together with every data row.
            private String[] header;

            @Override
            public void doInBackground() {
                List<String[]> list;

                try {
                    list = CsvFiles.readCsvRows(activity, uri);

                    // An empty file is treated the same as an unreadable one (state 1).
                    if (list.isEmpty()) {
                        state = 1;
                        return;
                    }

                    //first row is header, remove it.
                    header = list.get(0);

                    // After removal, list index 0 is the first data row, which messages report as
                    // row 1.
                    list.remove(0);
                } catch (IOException io) {
                    state = 1;
                    CrashReporter.recordException2(io);
                    return;
                }

                // Header width is checked first. A 7-column header reports the values (1, 7, 8),
                // and no data row is validated.
                if (header.length != 8) {
                    String format = String.format(activity.getString(ResourceIds.columnCountErrorFormat),
                            1, header.length, 8);
                    errorList.add(new ValidationResult(0, format));
                    state = 2;
                    return;
                }

                //Validate the import list.
                if (!validateRows(list)) {
                    state = 2;
                    return;
                }

                //check for duplicate.
                if (!validateDuplicates(list, customers)) {
                    // validateDuplicates can index row[5] because validateRows already rejected
                    // any row without eight columns.
                    state = 2;
                    return;
                }

                // Built only after every check passed, so a single bad row keeps the whole file
                // from being saved.
                List<Customer> customerList = new ArrayList<>();

                for (String[] row : list) {
                    Customer c = new Customer();
                    c.setName(row[0]);
                    c.setAddress1(row[1]);
                    c.setAddress2(row[2]);
                    c.setAddress3(row[3]);
                    c.setZipCode(row[4]);
                    c.setTel(row[5]);
                    c.setEmail(row[6]);
                    // The fee is the only converted column; the other cells are stored as read.
                    c.setDeliveryFee(ValueParser.parseDouble(row[7]));
                    customerList.add(c);
                }

                // The save runs on the background thread, and its response is read later in
                // onPostExecute.
                response = customerService.saveCustomers(customerList);
            }

            private boolean validateRows(List<String[]> list) {
                //check for required and format.
                for (int i = 0; i < list.size(); i++) {
                    String[] row = list.get(i);

                    // A row of the wrong width is reported but the loop goes on, so all bad rows
                    // appear in one dialog.
                    if (row.length != 8) {
                        String format = String.format(activity.getString(ResourceIds.columnCountErrorFormat),
                                i + 1, row.length, 8);
                        errorList.add(new ValidationResult(i, format));
                    } else {

                        // Both validate calls run only when column 6 (email) has text, so a row
                        // with an empty email skips the checks on columns 0 and 6.
                        if (!TextUtils.isEmpty(row[6])) {
                            // i + 1 is the data row number shown to the user, and the Integer
                            // array names the column indexes to check.
                            ValidationResult vr1 = ValidationResult.validate(activity, i + 1,
                                    new Integer[]{0}, header, row, 17);
                            if(vr1 != null) {
                                errorList.add(vr1);
                            }

                            ValidationResult vr2 = ValidationResult.validate(activity, i + 1,
                                    new Integer[]{6}, header, row, 16);
                            if(vr2 != null) {
                                errorList.add(vr2);
                            }

                        }
                    }
                }

                return errorList.isEmpty();
            }

            private boolean validateDuplicates(List<String[]> list, List<Customer> customers) {
                // Phones from column 5 are the keys; the value is never read, because only
                // containsKey matters.
                Map<String, String> map = new HashMap<>();

                //Check for import duplicate.
                for (int i = 0; i < list.size(); i++) {

                    String[] row = list.get(i);

                    // The first row with a phone is accepted and each later one is reported. With
                    // phones A, B, A, the third row (i = 2) is reported as row 3. Blank phones
                    // count too, so two rows with an empty column 5 collide.
                    if (map.containsKey(row[5])) {
                        //duplicate
                        String format = String.format(activity.getString(ResourceIds.duplicateRowFormat), i + 1);
                        errorList.add(new ValidationResult(i + 1, format));
                    } else {
                        //not duplicate.
                        map.put(row[5], row[5]);
                    }
                }


                //check for db duplicate.
                Map<String, String> importMap = new HashMap<>(map);
                // Runs even when duplicates inside the file were found, so both kinds of error can
                // appear together.
                for (int i = 0; i < customers.size(); i++) {
                    Customer c = customers.get(i);

                    if (importMap.containsKey(c.getTel())) {
                        //duplicate
                        String format = String.format(activity.getString(ResourceIds.duplicateExistingFormat), i + 1);
                        // Here the number in the message is the position in the existing customer
                        // list, not a CSV row. Stored customers are checked only against the
                        // imported phones, so two stored customers with the same phone pass.
                        errorList.add(new ValidationResult(i + 1, format));

                    } else {
                        //not duplicate.
                        map.put(c.getTel(), c.getTel());
                    }
                }

                return errorList.isEmpty();
            }

            @Override
            public void onPostExecute() {
                // State 1 covers both an empty file and an IOException; the dialog shows the URI
                // path.
                if (state == 1) {
                    String format = String.format(activity.getString(ResourceIds.fileReadErrorFormat), uri.getPath());
                    MessageDialog.showTexts(activity, activity.getTitle(), format);
                } else if (state == 2) {
                    // Messages are joined one per line under the title, in the order the checks
                    // added them.
                    StringBuilder sb = new StringBuilder(activity.getString(ResourceIds.importErrorTitle) + "\n");

                    for (ValidationResult vr : errorList) {
                        sb.append(vr.message);
                        sb.append("\n");
                    }
                    MessageDialog.showTexts(activity, activity.getTitle(), sb);
                } else {
                    // Reached only when state is 0, after saveCustomers set response. There is no
                    // "25" branch here, so that status falls to the generic failure toast.
                    String status = response.getStatus();
                    if ("1".equals(status)) {
                        // On success the screen shows the list returned by the save call.
                        activity.setCustomers(response.getData());
                    } else if ("10".equals(status)
                            || "11".equals(status)) {
                        ActivityUtils.handleAccountStatus(activity);
                        Toast.makeText(activity, BluetoothRes.accountErrorMessage, Toast.LENGTH_LONG).show();
                    } else if ("9".equals(status)) {
                        Toast.makeText(activity, MessageIds.deniedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, MessageIds.failedMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, activity);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches member types, drops those whose name equals the excludedMemberTypeName string, and
     * passes the rest to showCustomerList. Only onSuccess is overridden, so other outcomes are
     * left to ApiResponseHandler.
     */
    public void loadMemberTypes() {
        new ProgressTask<>(new ApiResponseHandler<List<MemberType>>(activity) {

            @Override
            public ApiResponse<List<MemberType>> request() {
                return memberTypeService.getMemberTypes();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberType>> response) {
                List<MemberType> result = new ArrayList<>();
                String memberTypeName = activity.getString(ResourceIds.excludedMemberTypeName);
                for (MemberType type : response.getData()) {
                    // equals is case-sensitive, so only exact name matches are removed, and every
                    // match is removed, not just the first.
                    if (!type.getName().equals(memberTypeName)) {
                        result.add(type);
                    }
                }
                activity.showCustomerList(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads all customers and hands the data straight to setCustomers.
     */
    public void loadCustomers() {
        new ProgressTask<>(new ApiResponseHandler<List<Customer>>(activity) {

            @Override
            public ApiResponse<List<Customer>> request() {
                return customerService.listCustomers();
            }

            @Override
            public void onSuccess(ApiResponse<List<Customer>> response) {
                activity.setCustomers(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
