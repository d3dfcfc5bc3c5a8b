/*
 * Backs the working-hours screen: loading users, loading one user's work times for a date range,
 * and three change actions that each send one facade request. Four methods use ProgressTask with
 * an ApiResponseHandler and read the list from the ApiResponse, while loadUsers uses
 * BackgroundTask with an ImportCallback and receives a plain list. Start and end dates are Strings
 * passed to the facade unchanged, so their format is whatever WorkTimeFacade expects. All tasks
 * share AsyncTask's thread pool, so a slow load can finish after a later change and overwrite its
 * result on screen.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.WorkTimeFacade;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpWorkingHourActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import app.task.BackgroundTask;
import app.task.ImportCallback;

import java.util.List;

public class WorkingHourPresenter extends BasePresenter<OpWorkingHourActivity> {

    /**
     * Typed as OpWorkingHourActivity so the callbacks can call its display methods directly.
     */
    private final OpWorkingHourActivity activity;
    private final WorkTimeFacade service;

    public WorkingHourPresenter(OpWorkingHourActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new WorkTimeFacade(activity);
    }

    /**
     * request() calls findWorkTimes with the user and range; onSuccess does not read the response
     * and only calls clearWorkTimes.
     */
    public void deleteWorkTimes(final long userId, final String startDate, final String endDate) {
        new ProgressTask<List<WorkTime>>(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                return WorkingHourPresenter.this.service.findWorkTimes(userId, startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                WorkingHourPresenter.this.activity.clearWorkTimes();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deletes one work time, then the list for the user and range replaces the displayed one.
     */
    public void deleteWorkTime(final long workTimeId, final long userId, final String workStartDate, final String workEndDate) {
        new ProgressTask<List<WorkTime>>(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                // The work time id, user and range go in a single call, so the returned list can
                // be shown directly without a separate reload.
                return WorkingHourPresenter.this.service.findWorkTimesInRange(workTimeId, userId, workStartDate, workEndDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                WorkingHourPresenter.this.activity.showWorkTimes(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches through findWorkTimesWithLimit, and only the data list reaches showWorkTimes.
     */
    public void loadWorkTimes(final long userId, final String startDate, final String endDate) {
        new ProgressTask<List<WorkTime>>(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                return WorkingHourPresenter.this.service.findWorkTimesWithLimit(userId, startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                WorkingHourPresenter.this.activity.showWorkTimes(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The users are fetched in the background and handed to showUsers with no ApiResponse wrapper,
     * so no status is checked on this path.
     */
    public void loadUsers() {
        new BackgroundTask(new ImportCallback() {
            // This is set in doInBackground and read in onPostExecute, so it stays null until the
            // background step assigns it.
            private List<User> users;
            @Override
            public void onPostExecute() {
                WorkingHourPresenter.this.activity.showUsers(users);
            }
            @Override
            public void doInBackground() {
                // The assignment happens off the UI thread, and the list is handed to the activity
                // only in onPostExecute.
                users = service.getWorkUsers();
            }
        }, activity)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The result goes to updateWorkTimes, while the load and delete paths use showWorkTimes.
     */
    public void updateWorkTime(final WorkTime workTime, final long userId, final String startDate, final String endDate) {
        new ProgressTask<List<WorkTime>>(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                // The edited work time is sent together with the user and range, so one round trip
                // returns the list the screen needs.
                return WorkingHourPresenter.this.service.findWorkTimeBreaks(workTime, userId, startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                WorkingHourPresenter.this.activity.updateWorkTimes(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
