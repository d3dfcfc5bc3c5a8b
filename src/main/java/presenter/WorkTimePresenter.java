/*
 * Serves the work time screen: it loads the users with work times and, for one user and date
 * range, loads or changes work time lists. loadUsers runs a BackgroundTask whose doInBackground
 * fills a field that onPostExecute reads. Every other method goes through run(), a ProgressTask on
 * the thread pool; its handler calls the facade in request() and gives the returned list to the
 * activity in onSuccess. The activity and the facade are set once and shared by all calls.
 */
package presenter;

import android.os.AsyncTask;

import app.facade.WorkTimeFacade;
import app.presenter.WeakReferenceHolder;
import app.task.BackgroundTask;
import app.task.ImportCallback;

import com.dormevo.ixvovex.WorkTimeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Work-time requests of WorkTimeActivity, each scoped by user id and the date range shown; the
 * results go back to the activity.
 */
public class WorkTimePresenter extends WeakReferenceHolder<WorkTimeActivity> {

    private final WorkTimeActivity activity;
    /**
     * One facade serves every call of this presenter and is built with the activity as the
     * Context.
     */
    private final WorkTimeFacade service;

    public WorkTimePresenter(WorkTimeActivity activity) {
        this.activity = activity;
        this.service = new WorkTimeFacade(activity);
    }

    /**
     * onPostExecute is written before doInBackground but runs after it, reading the users list
     * that doInBackground set.
     */
    public void loadUsers() {
        new BackgroundTask(new ImportCallback() {
            private List<User> users;

            @Override
            public void onPostExecute() {
                activity.showUsers(users);
            }

            @Override
            public void doInBackground() {
                users = service.getWorkUsers();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadWorkTimes(final long userId, final String startDate, final String endDate) {
        run(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                // The dates go to the facade as the strings the caller gave; nothing here parses
                // or checks them.
                return service.findWorkTimesWithLimit(userId, startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                activity.showWorkTimes(response.getData());
            }
        });
    }

    /**
     * Deletes the user's work times in the range.
     */
    public void deleteWorkTimes(final long userId, final String startDate, final String endDate) {
        run(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                // The list returned is not shown; onSuccess only resets the activity's fragment.
                return service.findWorkTimes(userId, startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                activity.resetFragment();
            }
        });
    }

    /**
     * Deletes the work time with the given id, then shows the user's work times in the range.
     */
    public void updateWorkTime(final long workTimeId, final long userId, final String startDate, final String endDate) {
        run(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                // The work time id, the user and the range all go into one facade call, and the
                // list it returns is shown directly.
                return service.findWorkTimesInRange(workTimeId, userId, startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                activity.showWorkTimes(response.getData());
            }
        });
    }

    /**
     * Stores the edited work time, then shows the user's work times in the range.
     */
    public void saveWorkTime(final WorkTime workTime, final long userId, final String startDate, final String endDate) {
        run(new ApiResponseHandler<List<WorkTime>>(activity) {
            @Override
            public ApiResponse<List<WorkTime>> request() {
                return service.findWorkTimeBreaks(workTime, userId, startDate, endDate);
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> response) {
                // The list goes to updateWorkTimes, not to showWorkTimes as in the loads above.
                activity.updateWorkTimes(response.getData());
            }
        });
    }

    /**
     * Typed to work time lists, so every request sent through it returns one; loadUsers, which
     * yields users, uses a BackgroundTask instead.
     */
    private void run(ApiResponseHandler<List<WorkTime>> handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
