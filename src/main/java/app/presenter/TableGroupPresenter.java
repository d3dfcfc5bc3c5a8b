/*
 * Drives the table-group screen: each public method wraps one TableGroupFacade call in a
 * ProgressTask and reports back to MgrTableGroupActivity. Save, update and load pass the returned
 * group list to onGroupsLoaded through the handler's onSuccess. The two delete paths instead
 * override dispatch and branch on the response's status string themselves: 1 refreshes the screen,
 * 25 opens the record-in-use dialog, 10 or 11 send the user back to login with a toast, 9 toasts a
 * server error, and anything else toasts an unknown error.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.dialog.MessageDialog;
import app.facade.TableGroupFacade;
import resources.ResourceIds;
import app.strings.StatusMessages;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrTableGroupActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import app.messages.MessageIds;

import java.util.List;

/**
 * Presenter for table group management, responsible for data loading and mutation.
 */
public class TableGroupPresenter extends BasePresenter<MgrTableGroupActivity> {
    private final MgrTableGroupActivity activity;

    /**
     * Facade for every group operation in this presenter, created with the activity as its
     * context.
     */
    private final TableGroupFacade service;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public TableGroupPresenter(MgrTableGroupActivity activity) {
        super(activity);
        this.activity = activity;
        service = new TableGroupFacade(activity);
    }

    /**
     * Save a table group.
     *
     * @param tableGroup the table group to save
     */
    public void save(TableGroup tableGroup) {
        // Runs on THREAD_POOL_EXECUTOR so the task does not wait behind serial AsyncTasks.
        new ProgressTask<>(
                new ApiResponseHandler<List<TableGroup>>(activity) {
                    @Override
                    public ApiResponse<List<TableGroup>> request() {
                        // The reply is the full group list, which onSuccess hands to the screen.
                        return service.saveTableGroup(tableGroup);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<TableGroup>> response) {
                        activity.onGroupsLoaded(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Delete a table group.
     *
     * @param tableGroup the table group to delete
     */
    public void delete(TableGroup tableGroup) {
        new ProgressTask<>(
                new ApiResponseHandler<List<TableGroup>>(activity) {
                    @Override
                    public ApiResponse<List<TableGroup>> request() {
                        // Only the group id is sent; tableGroup must be non-null.
                        return service.deleteTableGroup(tableGroup.getTableGroupId());
                    }

                    // Overriding dispatch rather than onSuccess lets this delete react to each
                    // status itself; on 1 the returned list redraws the screen.
                    @Override
                    public void dispatch(ApiResponse<List<TableGroup>> response) {
                        String status = response.getStatus();
                        // Putting the constant first keeps a null status from throwing; a null
                        // simply falls through to the unknown-error toast.
                        if ("1".equals(status)) {
                            activity.onGroupsLoaded(response);
                        } else if ("25".equals(status)) {

                            // Status 25 gets a dialog titled with the screen title instead of a
                            // toast, and the list on screen is left as it was.
                            MessageDialog.showTextAndResource(activity, activity.getTitle(), ResourceIds.recordInUseMessage);
                        } else if ("10".equals(status) || "11".equals(status)) {

                            // For 10 or 11, login is restarted first and the relogin toast is
                            // raised afterward, with the same activity as context.
                            ActivityUtils.restartLogin(activity);
                            Toast.makeText(activity, StatusMessages.reloginMessage, Toast.LENGTH_LONG).show();
                        } else if ("9".equals(status)) {
                            Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG).show();
                        } else {
                            // Any other status ends here; for example "3" shows the unknown-error
                            // toast.
                            Toast.makeText(activity, MessageIds.unknownErrorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Delete all table groups.
     */
    public void deleteAll() {
        // The response carries no data, so success calls onGroupsCleared instead of showing a
        // list.
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return service.clearTableGroups();
                    }

                    // Follows the ladder in delete branch for branch; only status 1 differs, and
                    // there no response data is read.
                    @Override
                    public void dispatch(ApiResponse<Void> response) {
                        String status = response.getStatus();
                        if ("1".equals(status)) {
                            activity.onGroupsCleared();
                        } else if ("25".equals(status)) {

                            // As in delete, 25 opens a dialog rather than a toast.
                            MessageDialog.showTextAndResource(activity, activity.getTitle(), ResourceIds.recordInUseMessage);
                        } else if ("10".equals(status) || "11".equals(status)) {

                            ActivityUtils.restartLogin(activity);
                            Toast.makeText(activity, StatusMessages.reloginMessage, Toast.LENGTH_LONG).show();
                        } else if ("9".equals(status)) {
                            Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, MessageIds.unknownErrorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Load all table groups.
     */
    public void loadAll() {
        new ProgressTask<>(
                new ApiResponseHandler<List<TableGroup>>(activity) {
                    @Override
                    public ApiResponse<List<TableGroup>> request() {
                        // Loads with no filter; the list goes to the same onGroupsLoaded that the
                        // mutations use.
                        return service.listTableGroups();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<TableGroup>> response) {
                        activity.onGroupsLoaded(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Update a table group.
     *
     * @param tableGroup the table group to update
     */
    public void update(TableGroup tableGroup) {
        new ProgressTask<>(
                new ApiResponseHandler<List<TableGroup>>(activity) {
                    @Override
                    public ApiResponse<List<TableGroup>> request() {
                        // Sends the edited group; the reply list refreshes the screen as it does
                        // after a save.
                        return service.updateTableGroup(tableGroup);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<TableGroup>> response) {
                        activity.onGroupsLoaded(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
