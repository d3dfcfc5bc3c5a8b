/*
 * Runs category operations for the category management screen as background tasks and sends each
 * result back to that screen. Every public method wraps one CategoryFacade call in a handler and
 * starts it on AsyncTask's thread pool, so several operations can run at once and finish in any
 * order. Save, load and update pass the returned response straight to showCategories. Both delete
 * methods and the CSV import read the response status themselves and choose a message for each
 * failure code. The import reads and validates the whole file before anything is saved, and
 * gathers every row error into one dialog.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrCategoryActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.ValidationResult;

import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.ColorIds;
import app.dialog.MessageDialog;
import app.facade.CategoryFacade;
import app.messages.MessageIds;
import resources.ResourceIds;
import task.PrintTask;
import task.TaskCallback;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util2.CrashReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryTask extends BasePresenter<MgrCategoryActivity> {
    
    /**
     * Built once per presenter from the activity and shared by every operation started here.
     */
    private final CategoryFacade repository;
    /**
     * Kept with the concrete screen type so the handlers can call showCategories and read string
     * resources for the import messages.
     */
    private final MgrCategoryActivity activity;

    public CategoryTask(MgrCategoryActivity activity) {
        super(activity);
        this.activity = activity;
        repository = new CategoryFacade(activity);
    }

    /**
     * THREAD_POOL_EXECUTOR is used instead of execute(), so this task does not wait behind other
     * AsyncTasks in the default serial queue; the same applies to every method below.
     */
    public void saveCategory(final Category category) {
        new ProgressTask<>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return repository.saveCategory(category);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                // The whole response, not just its data, goes to the screen, so showCategories
                // receives the status along with the list.
                activity.showCategories(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void deleteCategory(final Category category) {
        new ProgressTask<>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return repository.deleteCategory(category.getId());
            }

            // dispatch is overridden, so this handler chooses the reaction to each status itself.
            // "1" redraws the list, "25" opens a dialog with the related-data error, and "10" or
            // "11" runs the shared auth handling and then shows a long toast. "9" shows the
            // network error, and any other value shows the general error.
            @Override
            public void dispatch(ApiResponse<List<Category>> response) {
                // The literal is compared first, so a null status does not throw; a null status
                // matches no branch and shows the general error.
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.showCategories(response);
                } else if ("25".equals(status)) {
                    MessageDialog.showTextAndResource(activity,
                            activity.getTitle(), ResourceIds.relatedDataError);
                } else if ("10".equals(status)
                        || "11".equals(status)) {
                    ActivityUtils.handleAuthError(activity);
                    Toast.makeText(activity, BluetoothRes.authError,
                            Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity,
                            MessageIds.networkError, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity,
                            MessageIds.generalError, Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Deletes every category, through clearCategories, and handles statuses the same way
     * deleteCategory does.
     */
    public void deleteAllCategories() {
        new ProgressTask<>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                // clearCategories takes no argument, and its response is shown the same way as
                // after a single delete.
                return repository.clearCategories();
            }

            @Override
            public void dispatch(ApiResponse<List<Category>> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.showCategories(response);
                } else if ("25".equals(status)) {
                    MessageDialog.showTextAndResource(activity,
                            activity.getTitle(), ResourceIds.relatedDataError);
                } else if ("10".equals(status)
                        || "11".equals(status)) {
                    ActivityUtils.handleAuthError(activity);
                    Toast.makeText(activity, BluetoothRes.authError,
                            Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity,
                            MessageIds.networkError, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity,
                            MessageIds.generalError, Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Uses listLocalCategories and shows its response through the same showCategories path as the
     * write operations, so the screen has one way of rendering every result.
     */
    public void loadCategories() {
        new ProgressTask<>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return repository.listLocalCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.showCategories(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Imports categories from the CSV file at uri. The first row is the header, and each later row
     * holds name, sequence, background color, font color and enabled flag in that order. Nothing
     * is saved unless the header and every row pass validation.
     */
    public void importCategories(final Uri uri) {
        // The callback here is a TaskCallback, not an ApiResponseHandler, so the status of the
        // save is handled by hand in onPostExecute.
        new PrintTask(new TaskCallback() {
            // These fields carry results from doInBackground to onPostExecute.
            private ApiResponse<List<Category>> response;
            // The header row, kept after it is removed from the data list so that validateRows can
            // pass it to each ValidationResult.validate call.
            private String[] header;
            // Filled by the header check in doInBackground and by validateRows; onPostExecute
            // prints each entry's message on its own line.
            final List<ValidationResult> errors = new ArrayList<>();
            // 1: the file could not be read, 2: the rows failed validation
            private int state;

            @Override
            public void onPostExecute() {
                // state stays 0 only on the path that calls saveCategories, so response is read
                // only in the final else branch and never in states 1 or 2.
                if (state == 1) {
                    // The read-error text is a format string that receives the file path; for
                    // example, a uri with path /docs/cat.csv puts that path into the message.
                    String message = String.format(activity.getString(ResourceIds.fileReadError), uri.getPath());
                    MessageDialog.showTexts(activity, activity.getTitle(), message);
                } else if (state == 2) {
                    // Builds one message: the header text, then one line per error in the order
                    // added. That is the header check first, then rows from top to bottom, and
                    // within a row the checks on column 0, column 1, column 4, then columns 2 and
                    // 3.
                    StringBuilder errorMessage = new StringBuilder();
                    errorMessage.append(activity.getString(ResourceIds.importErrorHeader)).append("\n");
                    for (ValidationResult error : errors) {
                        errorMessage.append(error.message).append("\n");
                    }
                    MessageDialog.showTexts(activity, activity.getTitle(), errorMessage);
                } else {
                    // Handles statuses like deleteCategory, except there is no branch for "25", so
                    // that value shows the general error.
                    String status = response.getStatus();
                    if ("1".equals(status)) {
                        activity.showCategories(response);
                    } else if ("10".equals(status)
                            || "11".equals(status)) {
                        ActivityUtils.handleAuthError(activity);
                        Toast.makeText(activity, BluetoothRes.authError,
                                Toast.LENGTH_LONG).show();
                    } else if ("9".equals(status)) {
                        Toast.makeText(activity,
                                MessageIds.networkError, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity,
                                MessageIds.generalError, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void doInBackground() {
                // The default colors are read before the file so that rows with empty color cells
                // can fall back to them.
                String backColor = activity.getString(ColorIds.defaultBackgroundColor);
                String fontColor = activity.getString(ColorIds.defaultFontColor);
                try {
                    List<String[]> data = CsvFiles.readCsvRows(activity, uri);
                    // An empty file is reported the same way as one that cannot be read, through
                    // state 1.
                    if (data.isEmpty()) {
                        state = 1;
                        return;
                    }
                    // The first row is taken as the header and removed, so data then holds only
                    // data rows, with index 0 the first row after the header.
                    header = data.get(0);
                    data.remove(0);
                    // A header without exactly five columns stops the import before any row is
                    // checked. Its message uses row number 1; for example, a four-column header
                    // fills the format with 1, 4 and 5.
                    int expectedHeaderSize = 5;
                    if (header.length != expectedHeaderSize) {
                        String message = String.format(activity.getString(ResourceIds.columnCountError),
                                1, header.length, expectedHeaderSize);
                        errors.add(new ValidationResult(0,message));
                        state = 2;
                    } else if (!validateRows(data)) {
                        state = 2;
                    } else {
                        List<Category> categories = new ArrayList<>();
                        // Rows reach this loop only after validation, so each one has exactly five
                        // cells.
                        for (String[] row : data) {
                            Category category = new Category();
                            category.setName(row[0]);
                            category.setSequence(ValueParser.parseIntSafe(row[1]));
                            category.setBackgroundColor(row[2]);
                            category.setFontColor(row[3]);
                            // TextUtils.isEmpty is true for null or empty text, so a row with an
                            // empty column 2 gets the default background color read above.
                            if (TextUtils.isEmpty(category.getBackgroundColor())) {
                                category.setBackgroundColor(backColor);
                            }
                            if (TextUtils.isEmpty(category.getFontColor())) {
                                category.setFontColor(fontColor);
                            }
                            category.setEnable(ValueParser.parseBoolean(row[4]));
                            categories.add(category);
                        }
                        // All categories are saved in one call, and only when every row passed;
                        // the response feeds the status branches in onPostExecute.
                        response = repository.saveCategories(categories);
                    }
                } catch (IOException e) {
                    // A read failure is sent to the crash reporter and shown to the user as the
                    // file-read dialog.
                    state = 1;
                    CrashReporter.recordException2(e);
                }
            }

            // A row with the wrong cell count gets a single count error and skips the field
            // checks. Otherwise four ValidationResult.validate calls run on fixed column groups
            // with fixed codes, and each adds an error when it returns one. Field checks pass i +
            // 1, so the first data row after the header is numbered 1.
            private boolean validateRows(List<String[]> data) {
                int expectedHeaderSize = 5;
                Integer[] idColumn = new Integer[]{0};
                Integer[] colorColumns = new Integer[]{2, 3};
                Integer[] ColumnDouble = new Integer[]{1};
                Integer[] idColumnDouble = new Integer[]{4};
                for (int i = 0; i < data.size(); i++) {
                    String[] row = data.get(i);
                    if (row.length != expectedHeaderSize) {
                        String message = String.format(activity.getString(ResourceIds.columnCountError), i + 1, row.length, expectedHeaderSize);
                        errors.add(new ValidationResult(i, message));
                    } else {
                        ValidationResult error = ValidationResult.validate(activity, i + 1, idColumn, header, row, 17);
                        if (error != null) {
                            errors.add(error);
                        }
                        error = ValidationResult.validate(activity, i + 1, ColumnDouble, header, row, 12);
                        if (error != null) {
                            errors.add(error);
                        }
                        error = ValidationResult.validate(activity, i + 1, idColumnDouble, header, row, 13);
                        if (error != null) {
                            errors.add(error);
                        }
                        error = ValidationResult.validate(activity, i + 1, colorColumns, header, row, 15);
                        if (error != null) {
                            errors.add(error);
                        }
                    }
                }
                // errors belongs to the callback, so this result also counts anything added to it
                // earlier in the same run.
                return errors.isEmpty();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Works like saveCategory but calls updateCategory; the screen receives the refreshed list
     * response.
     */
    public void updateCategory(final Category category) {
        new ProgressTask<>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return repository.updateCategory(category);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.showCategories(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the whole map in one updateCategoryOrder call; this handler adds no success action of
     * its own, so the presenter does not redraw the list afterwards.
     */
    public void updateSequences(final Map<String, Integer> sequences) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return repository.updateCategoryOrder(sequences);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
