/*
 * Manages the zip code list of MgrZipCodeActivity through CustomerZipcodeFacade and imports zip
 * codes from a CSV file. The list methods each wrap one facade call in an ApiResponseHandler, run
 * it in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR and pass the whole response to
 * onZipCodesLoaded, while clearing only tells the activity to empty its list. The import uses a
 * BackgroundTask with an ImportCallback instead. doInBackground reads, checks and saves the rows
 * and records the outcome in the callback's fields. onPostExecute then turns that outcome into a
 * dialog, a toast or a list refresh.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrZipCodeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.ValidationResult;

import app.bluetooth.BluetoothRes;
import app.facade.CustomerZipcodeFacade;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util2.CrashReporter;
import app.dialog.MessageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZipCodeTask extends BasePresenter<MgrZipCodeActivity> {

    private final MgrZipCodeActivity activity;
    private final CustomerZipcodeFacade service;

    public ZipCodeTask(MgrZipCodeActivity activity) {
        super(activity);
        this.activity = activity;
        service = new CustomerZipcodeFacade(activity);
    }

    public void saveZipCode(CustomerZipcode customerZipcode) {
        ApiResponseHandler<List<CustomerZipcode>> responseHandler = new ApiResponseHandler<List<CustomerZipcode>>(activity) {

            @Override
            public ApiResponse<List<CustomerZipcode>> request() {
                return service.queryZipcode(customerZipcode);
            }

            @Override
            public void onSuccess(ApiResponse<List<CustomerZipcode>> data) {
                activity.onZipCodesLoaded(data);
            }
        };
        ProgressTask<List<CustomerZipcode>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Only the id of customerZipcode is sent, so a null argument throws NullPointerException once
     * request() runs.
     */
    public void deleteZipCode(CustomerZipcode customerZipcode) {
        ApiResponseHandler<List<CustomerZipcode>> responseHandler = new ApiResponseHandler<List<CustomerZipcode>>(activity) {

            @Override
            public ApiResponse<List<CustomerZipcode>> request() {
                return service.queryZipcodesById(customerZipcode.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<CustomerZipcode>> data) {
                activity.onZipCodesLoaded(data);
            }
        };
        ProgressTask<List<CustomerZipcode>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The response is Void, so success only tells the activity to clear its own list and nothing
     * is reloaded.
     */
    public void clearZipCodes() {
        ApiResponseHandler<Void> responseHandler = new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                return service.clearZipcodes();
            }

            @Override
            public void onSuccess(ApiResponse<Void> data) {
                activity.clearZipCodes();
            }
        };
        ProgressTask<Void> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadZipCodes() {
        ApiResponseHandler<List<CustomerZipcode>> responseHandler = new ApiResponseHandler<List<CustomerZipcode>>(activity) {

            @Override
            public ApiResponse<List<CustomerZipcode>> request() {
                return service.listZipcodes();
            }

            @Override
            public void onSuccess(ApiResponse<List<CustomerZipcode>> data) {
                activity.onZipCodesLoaded(data);
            }
        };
        ProgressTask<List<CustomerZipcode>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Each call builds a new callback, so header, errors, state and result start fresh for every
     * import and are not shared between imports.
     */
    public void importZipCodes(final Uri uri) {

        ImportCallback callback = new ImportCallback() {

            // validateRows reads this field, so it must be set before that call is made.
            private String[] header;
            private final List<ValidationResult> errors = new ArrayList<>();

            // 1 = file could not be read, 2 = validation errors, 0 = rows were saved
            private int state;

            // Holds the answer from saveZipcodes; it is read only when state is still 0.
            private ApiResponse<List<CustomerZipcode>> result;

            @Override
            public void doInBackground() {
                try {
                    List<String[]> list = CsvFiles.readCsvRows(activity, uri);
                    // An empty row list means there is not even a header, so nothing is validated
                    // or sent.
                    if (list.isEmpty()) {
                        state = 1;
                        return;
                    }
                    // The first row is taken as the header and removed, so from here on list
                    // indexes count data rows from 0.
                    header = list.get(0);
                    list.remove(0);

                    // The header needs exactly four columns; for example, a three-column header
                    // gives a message formatted with 1, 3 and 4, and the import stops before any
                    // data row is checked.
                    int headerCount = 4;
                    if (header.length != headerCount) {
                        String err = String.format(activity.getString(ResourceIds.importColumnCountError),
                                1, header.length, headerCount);
                        errors.add(new ValidationResult(0, err));
                        state = 2;
                        return;
                    }

                    // A file holding only the header passes this check, and the loop below then
                    // sends an empty list to saveZipcodes.
                    boolean valid = validateRows(list);
                    if (!valid) {
                        state = 2;
                        return;
                    }

                    List<CustomerZipcode> zipcodes = new ArrayList<>();
                    // Columns 0 to 3 fill zip code, street, city and delivery fee, each trimmed;
                    // the fee text goes through ValueParser.parseDouble.
                    for (String[] a : list) {
                        CustomerZipcode t = new CustomerZipcode();
                        t.setZipCode(a[0].trim());
                        t.setStreetName(a[1].trim());
                        t.setCityName(a[2].trim());
                        t.setDeliveryFee(ValueParser.parseDouble(a[3].trim()));
                        zipcodes.add(t);
                    }
                    // All rows are sent in one call, and only after every row passed validation,
                    // so a single bad row means nothing is saved.
                    result = service.saveZipcodes(zipcodes);
                } catch (IOException e) {
                    // A read failure or an empty file sets state 1. The exception is also sent to
                    // CrashReporter.
                    state = 1;
                    CrashReporter.recordException2(e);
                }


            }

            // Keeps checking after a bad row so the dialog can list all problems. It returns true
            // only if errors is still empty, and errors is empty on entry because a failed header
            // check returns before this is called.
            private boolean validateRows(List<String[]> list) {
                for (int i = 0; i < list.size(); i++) {
                    String[] row = list.get(i);

                    int headerCount = 4;
                    // Messages number rows from 1 while the stored index is i; for example, a
                    // second data row with 5 fields gives index 1 and a message formatted with 2,
                    // 5 and 4, and its other checks are skipped.
                    if (row.length != headerCount) {
                        String err = String.format(activity.getString(ResourceIds.importColumnCountError),
                                i + 1, row.length, headerCount);
                        errors.add(new ValidationResult(i, err));
                    } else {
                        // validate is called once with index array {0} and once with {3}, each
                        // with its own numeric argument, and any non-null result is kept.
                        Integer[] dataIndex = {0};
                        Integer[] headerIndex = {3};

                        ValidationResult error = ValidationResult.validate(activity,
                                i + 1, dataIndex, header, row,
                                17);
                        if (error != null) {
                            errors.add(error);
                        }

                        error = ValidationResult.validate(activity,
                                i + 1, headerIndex, header, row,
                                10);
                        if (error != null) {
                            errors.add(error);
                        }
                    }
                }

                return errors.isEmpty();
            }

            // Reads the fields written by doInBackground and so relies on that work having
            // finished first.
            @Override
            public void onPostExecute() {
                if (state == 1) {
                    String err = String.format(
                            activity.getString(ResourceIds.importFileReadError), uri.getPath());
                    MessageDialog.showTexts(activity, activity.getTitle(), err);
                } else if (state == 2) {
                    // The message starts with the error title and then gives each collected error
                    // on its own line, in the order found.
                    StringBuilder msgBuilder = new StringBuilder(
                            activity.getString(ResourceIds.importErrorTitle) + "\n");
                    for (ValidationResult error : errors) {
                        msgBuilder.append(error.message).append("\n");
                    }
                    MessageDialog.showTexts(activity, activity.getTitle(), msgBuilder);
                } else {
                    // Only reached with state 0, which the background work leaves only after
                    // saveZipcodes has returned and result has been assigned.
                    String status = result.getStatus();
                    // Any status besides 1, 9, 10 and 11 falls through to the request-failed
                    // toast.
                    if ("1".equals(status)) {
                        activity.onZipCodesLoaded(result);
                        Toast.makeText(activity, ResourceIds.importSuccess, Toast.LENGTH_LONG).show();
                    } else if ("10".equals(status)
                            || "11".equals(status)) {
                        ActivityUtils.handleAccessDenied(activity);
                        Toast.makeText(activity, BluetoothRes.accessDenied, Toast.LENGTH_LONG).show();
                    } else if ("9".equals(status)) {
                        Toast.makeText(activity, MessageIds.licenseLimitExceeded, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, MessageIds.requestFailed, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        BackgroundTask task = new BackgroundTask(callback, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * Sends the whole customerZipcode to searchZipcodes and passes the response to
     * onZipCodesLoaded.
     */
    public void updateZipCode(CustomerZipcode customerZipcode) {
        ApiResponseHandler<List<CustomerZipcode>> responseHandler = new ApiResponseHandler<List<CustomerZipcode>>(activity) {

            @Override
            public ApiResponse<List<CustomerZipcode>> request() {
                return service.searchZipcodes(customerZipcode);
            }

            @Override
            public void onSuccess(ApiResponse<List<CustomerZipcode>> data) {
                activity.onZipCodesLoaded(data);
            }
        };
        ProgressTask<List<CustomerZipcode>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
