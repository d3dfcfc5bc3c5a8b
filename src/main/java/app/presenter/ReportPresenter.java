/*
 * Loads data for the report list screen on background tasks and hands it to the activity. Reports
 * come from the report gateway, using the stored report option and the caller's selections, date
 * range and session user. Users come from a local list.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ReportListActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.AppPreferences;
import app.facade.ReportGateway;
import app.facade.UserListFacade;
import app.task.BackgroundTask;
import app.task.ImportCallback;

import java.util.List;
import java.util.Map;

public class ReportPresenter extends BasePresenter<ReportListActivity> {

    /**
     * Kept as a direct typed reference for the callbacks, in addition to the one passed to
     * BasePresenter.
     */
    private final ReportListActivity activity;
    private final ReportGateway reportService;
    private final UserListFacade userService;
    private final AppPreferences preferences;

    public ReportPresenter(ReportListActivity activity) {
        super(activity);
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.reportService = new ReportGateway(activity);
        this.userService = new UserListFacade(activity);
    }

    /**
     * Shows a progress task while querying. On success, the returned list goes to the activity
     * together with the same session user, so the display knows whose reports these are.
     */
    public void loadReports(final boolean[] selected, final Map<Integer, String[]>
            reportSettings, final String start, final String end, final User sessionUser) {
        new ProgressTask<List<Report>>(new ApiResponseHandler<List<Report>>(this.activity) {
            @Override
            public ApiResponse<List<Report>> request() {
                // The report option is read from preferences at request time, so a change made
                // before the call takes effect.
                return reportService.queryReports(selected, reportSettings, start, end,
                        preferences.getReportOption(), false, sessionUser);
            }

            @Override
            public void onSuccess(ApiResponse<List<Report>> response) {
                activity.showReports(response.getData(), sessionUser);
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reads the users in doInBackground and shows them in onPostExecute. There is no status check,
     * so whatever the local list returns is displayed.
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
                users = userService.listLocalUsers();
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
