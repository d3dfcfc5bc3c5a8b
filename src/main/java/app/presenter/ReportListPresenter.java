/*
 * Loads reports and the local staff list for ReportListActivity, each on AsyncTask's shared thread
 * pool, and passes the results to showReports and showUsers.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ReportListActivity;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.util.AppSettings;
import app.facade.ReportGateway;
import app.facade.UserListFacade;
import task.PrintTask;
import task.TaskCallback;

import java.util.List;
import java.util.Map;

public class ReportListPresenter extends BasePresenter<ReportListActivity> {

    private final UserListFacade staffService;
    private final ReportGateway reportService;
    private final AppSettings settings;
    private final ReportListActivity activity;

    public ReportListPresenter( ReportListActivity activity) {
        super(activity);
        this.activity = activity;
        this.settings = new AppSettings(activity);
        this.reportService = new ReportGateway(activity);
        this.staffService = new UserListFacade(activity);
    }

    /**
     * The report option is read from the settings inside request, so it reflects the settings at
     * run time, not at call time; the user is passed both to the query and to showReports.
     */
    public void loadReports(boolean[] reportsIndex, Map<Integer, String[]> reports, String dataRange,
                            String timeBetween, User user) {
        ProgressTask<List<Report>> apiAsyncTask = new ProgressTask<>(new ApiResponseHandler<List<Report>>(activity) {


            @Override
            public ApiResponse<List<Report>> request() {
                return reportService.queryReports(reportsIndex, reports, dataRange, timeBetween, settings.getReportOption(),
                        false, user);
            }


            @Override
            public void onSuccess(ApiResponse<List<Report>> response) {
                activity.showReports(response.getData(), user);
            }
        }, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses a plain TaskCallback rather than an ApiResponseHandler, so the list from listLocalUsers
     * reaches showUsers as is, with no status to check.
     */
    public void loadStaffList() {
        PrintTask task = new PrintTask(new TaskCallback() {
            // Filled in doInBackground and read in onPostExecute, so it is only set once the
            // background step has run.
            private List<User> users;

            @Override
            public void doInBackground() {
                users = staffService.listLocalUsers();
            }

            @Override
            public void onPostExecute() {
                activity.showUsers(users);
            }

        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
