/*
 * Drives the table-management screen, sending single-table add, update, delete and reorder calls
 * through TableFacade and the group list through TableGroupFacade, with each result going to
 * MgrTableActivity. Simple calls wrap one facade request in a ProgressTask; the delete paths
 * override dispatch and branch on the status string, where 1 reloads tables and other codes lead
 * to a dialog, re-login or an error toast. importTables is longer: a background step reads a CSV
 * file, checks a two-column header and every row, builds Table objects for one group and saves
 * them together, then a post-execute step reports a read failure, the collected errors or the
 * server status.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.dialog.MessageDialog;
import app.facade.TableFacade;
import app.facade.TableGroupFacade;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.strings.StatusMessages;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util2.CrashReporter;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrTableActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter for table management, responsible for data loading and mutation.
 */
public class TablePresenter extends BasePresenter<MgrTableActivity> {
    /**
     * Typed as MgrTableActivity so the handlers can call its screen methods, such as reloadTables.
     */
    private final MgrTableActivity activity;

    /**
     * Serves add, delete, update, reorder and the batch save used by importTables.
     */
    private final TableFacade tableService;

    /**
     * Used only by loadTableGroups, to fetch the group list.
     */
    private final TableGroupFacade tableGroupService;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public TablePresenter(MgrTableActivity activity) {
        super(activity);
        this.activity = activity;
        tableService = new TableFacade(activity);
        tableGroupService = new TableGroupFacade(activity);
    }

    /**
     * Add a table.
     *
     * @param table the table to add
     */
    public void addTable(Table table) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        // Success reloads the tables through the activity rather than reading the
                        // Void response.
                        return tableService.saveTable(table);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.reloadTables();
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Delete a table.
     *
     * @param table the table to remove
     */
    public void removeTable(Table table) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return tableService.deleteTable(table.getId());
                    }

                    // Overriding dispatch moves status handling here: 1 reloads the tables, while
                    // every other code leaves the list on screen untouched.
                    @Override
                    public void dispatch(ApiResponse<Void> response) {
                        String status = response.getStatus();
                        // The constant goes first so that a null status reaches the final else
                        // instead of throwing.
                        if ("1".equals(status)) {
                            activity.reloadTables();
                        } else if ("25".equals(status)) {

                            // Status 25 shows a dialog titled with the screen's title; nothing is
                            // reloaded.
                            MessageDialog.showTextAndResource(activity, activity.getTitle(),
                                    ResourceIds.recordInUseMessage);
                        } else if ("10".equals(status) || "11".equals(status)) {

                            // 10 and 11 restart login first, then raise the relogin toast on the
                            // same activity.
                            ActivityUtils.restartLogin(activity);
                            Toast.makeText(activity, StatusMessages.reloginMessage, Toast.LENGTH_LONG)
                                    .show();
                        } else if ("9".equals(status)) {
                            Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            // Any other code, for example "3", ends in the unknown-error toast.
                            Toast.makeText(activity, MessageIds.unknownErrorMessage, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Remove a table by ID.
     *
     * @param tableId the table id
     */
    public void removeTableById(int tableId) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        // The id given is passed to deleteTablesByGroup, and the reply goes
                        // through the same status ladder as removeTable.
                        return tableService.deleteTablesByGroup(tableId);
                    }

                    @Override
                    public void dispatch(ApiResponse<Void> response) {
                        String status = response.getStatus();
                        if ("1".equals(status)) {
                            activity.reloadTables();
                        } else if ("25".equals(status)) {

                            MessageDialog.showTextAndResource(activity, activity.getTitle(),
                                    ResourceIds.recordInUseMessage);
                        } else if ("10".equals(status) || "11".equals(status)) {

                            ActivityUtils.restartLogin(activity);
                            Toast.makeText(activity, StatusMessages.reloginMessage, Toast.LENGTH_LONG)
                                    .show();
                        } else if ("9".equals(status)) {
                            Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(activity, MessageIds.unknownErrorMessage, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Load table groups.
     */
    public void loadTableGroups() {
        new ProgressTask<>(
                new ApiResponseHandler<List<TableGroup>>(activity) {
                    @Override
                    public ApiResponse<List<TableGroup>> request() {
                        return tableGroupService.listTableGroups();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<TableGroup>> response) {
                        // The response goes to onTableGroupsLoaded, kept apart from the table-list
                        // callbacks.
                        activity.onTableGroupsLoaded(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Import tables from a CSV file.
     *
     * @param tableGroupId table group id
     */
    public void importTables(Uri uri, int tableGroupId) {
        // The callback's doInBackground fills the fields below and its onPostExecute reads them,
        // so the report depends on doInBackground having finished first.
        new BackgroundTask(
                new ImportCallback() {
                    // Set only when every row passed and saveTables was called; read only when
                    // resultCode is still 0.
                    private ApiResponse<Void> response;

                    // 0 = rows saved, 1 = file could not be read, 2 = validation errors
                    private int resultCode;

                    // Collects header and row problems in order; onPostExecute prints each message
                    // on its own line.
                    private final List<ValidationResult> errors = new ArrayList<>();

                    // First CSV row, removed from the data rows and passed to every validate call
                    // along with the row.
                    private String[] header;

                    // Checks every data row and returns true only when no error was added; the
                    // errors stay in the shared list for the report.
                    private boolean validateRows(List<String[]> csvRows) {
                        // i is the zero-based index after the header was removed, so i + 1 is the
                        // number shown in messages: the third data row, i = 2, is reported as row
                        // 3.
                        for (int i = 0; i < csvRows.size(); i++) {
                            String[] row = csvRows.get(i);
                            // A row with any count other than two skips the field checks; for
                            // example, a 3-field row at i = 0 is formatted with 1, 3 and the
                            // expected 2.
                            if (row.length != 2) {
                                String error = String.format(
                                        activity
                                                .getString(ResourceIds.columnCountMismatch),
                                        i + 1, row.length, 2);
                                errors.add(new ValidationResult(i, error));
                            } else {
                                // Single-element index arrays pick the column each validate call
                                // examines: 0 is later used as the name, 1 as the sequence.
                                Integer[] index1 = new Integer[]{0};
                                Integer[] index2 = new Integer[]{1};
                                ValidationResult requiredResult = ValidationResult
                                        .validate(activity, i + 1, index1, header, row,
                                                17);
                                // A null result means the check passed; both checks run, so one
                                // row can add two errors.
                                if (requiredResult != null) {
                                    errors.add(requiredResult);
                                }
                                ValidationResult numberResult = ValidationResult
                                        .validate(activity, i + 1, index2, header, row,
                                                12);
                                if (numberResult != null) {
                                    errors.add(numberResult);
                                }
                            }
                        }
                        // True only when the list is empty; a file with only a header reaches here
                        // with no rows and passes.
                        return errors.size() == 0;
                    }

                    @Override
                    public void onPostExecute() {
                            // resultCode 1 covers both an unreadable file and an empty one, and
                            // the message includes the path taken from the uri.
                            if (resultCode == 1) {
                                String message = String.format(
                                        activity.getString(ResourceIds.fileReadFailed), uri.getPath());
                                MessageDialog.showTexts(activity, activity.getTitle(), message);
                            } else if (resultCode == 2) {
                                // All collected errors follow the title, one per line, in a single
                                // dialog.
                                StringBuilder buffer = new StringBuilder(
                                        activity.getString(ResourceIds.importErrorsTitle)
                                                + "\n");
                                for (ValidationResult error : errors) {
                                    buffer.append(error.message).append("\n");
                                }
                                MessageDialog.showTexts(activity, activity.getTitle(),
                                        buffer);
                            } else {
                                // resultCode 0: the saveTables reply decides the outcome; there is
                                // no 25 branch here, so 25 falls to the unknown-error toast.
                                String status = response.getStatus();
                                if ("1".equals(status)) {
                                    // Success calls onTableListUpdated, not the reloadTables used
                                    // by the single-table paths.
                                    activity.onTableListUpdated();
                                } else if ("10".equals(status) || "11".equals(status)) {

                                    // As in the delete paths, 10 and 11 restart login before the
                                    // toast.
                                    ActivityUtils.restartLogin(activity);
                                    Toast.makeText(activity, StatusMessages.reloginMessage,
                                                    Toast.LENGTH_LONG)
                                            .show();
                                } else if ("9".equals(status)) {
                                    Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(activity, MessageIds.unknownErrorMessage, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                    }

                    @Override
                    public void doInBackground() {
                            try {
                                // An IOException from reading or saving lands in the catch, which
                                // sets resultCode 1 and records the exception.
                                List<String[]> rows = CsvFiles.readCsvRows(activity, uri);
                                // A file with no rows at all is reported as a read failure, not as
                                // a validation error.
                                if (rows.isEmpty()) {
                                    resultCode = 1;
                                    return;
                                }
                                // The header is taken and removed before validation, so rows holds
                                // only data lines.
                                header = rows.get(0);
                                rows.remove(0);
                                // A header without exactly two columns stops the import with a
                                // single error at row 1, and no data row is checked.
                                if (header.length != 2) {
                                    String error = String.format(
                                            activity.getString(ResourceIds.columnCountMismatch),
                                            1, header.length, 2);
                                    errors.add(new ValidationResult(0, error));
                                    resultCode = 2;
                                } else {
                                    // Tables are built only when every row passed, so nothing is
                                    // saved if any row fails.
                                    if (validateRows(rows)) {
                                        List<Table> tables = new ArrayList<>();
                                        for (String[] row : rows) {
                                            Table table = new Table();
                                            table.setName(row[0]);
                                            // parseIntSafe turns the second field into the
                                            // sequence; for "3" the table gets sequence 3.
                                            table.setSequence(ValueParser.parseIntSafe(row[1]));
                                            // Every imported table joins the group passed to
                                            // importTables.
                                            table.setTableGroupId(tableGroupId);
                                            tables.add(table);
                                        }
                                        // All tables go in one saveTables call; resultCode stays
                                        // 0, so onPostExecute reads this response.
                                        response = tableService.saveTables(tables);
                                    } else {
                                        resultCode = 2;
                                    }
                                }
                            } catch (IOException e) {
                                resultCode = 1;
                                // The exception is recorded in the background step, before
                                // onPostExecute shows the failure dialog.
                                CrashReporter.recordException2(e);
                            }
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Update a table.
     *
     * @param table the table to update
     */
    public void updateTable(Table table) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        // Sends the edited table; success reloads the tables just as addTable
                        // does.
                        return tableService.updateTable(table);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.reloadTables();
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Batch update table sequences.
     *
     * @param tableIdSeqs map of table ID to sequence
     */
    public void sortTables(Map<String, Integer> tableIdSeqs) {
        // Sends the id-to-sequence map, for example {"12": 1, "15": 2}, in one updateTableStatus
        // call.
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    // Only request is overridden, so success triggers no screen refresh from this
                    // presenter.
                    @Override
                    public ApiResponse<Void> request() {
                        return tableService.updateTableStatus(tableIdSeqs);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
