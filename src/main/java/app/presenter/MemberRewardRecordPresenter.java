/*
 * Lists and deletes member reward log records for MgrMemberRewardRecordActivity through
 * MemberRewardFacade. The list and delete calls share the pos, group and filter arguments, which
 * go to the facade unchanged. Each request runs in a ProgressTask on the thread pool. On success,
 * a list passes just the data to showRecords and a delete clears the screen's records.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrMemberRewardRecordActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.MemberRewardFacade;

import java.util.List;

public class MemberRewardRecordPresenter extends BasePresenter<MgrMemberRewardRecordActivity> {

  private final MgrMemberRewardRecordActivity activity;
  private final MemberRewardFacade api;

  public MemberRewardRecordPresenter(MgrMemberRewardRecordActivity activity) {
    super(activity);
    this.activity = activity;
    api = new MemberRewardFacade(activity);
  }

  public void loadRewardLogs(final String pos, final String group, final String filter) {
    ApiResponseHandler<List<MemberRewardLog>> result = new ApiResponseHandler<List<MemberRewardLog>>(
        activity) {

      @Override
      public ApiResponse<List<MemberRewardLog>> request() {
        return api.listMemberRewardLogs(pos, group, filter);
      }

      @Override
      public void onSuccess(final ApiResponse<List<MemberRewardLog>> response) {
        // Unpacks the response so the activity receives only the list of reward logs.
        activity.showRecords(response.getData());
      }
    };

    ProgressTask<List<MemberRewardLog>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  public void deleteRewardLog(final String pos, final String group, final String filter) {
    ApiResponseHandler<Void> result = new ApiResponseHandler<Void>(activity) {

      @Override
      public ApiResponse<Void> request() {
        // Same argument order as listMemberRewardLogs, so a delete can be scoped to the records
        // loadRewardLogs returned.
        return api.deleteMemberRewardLogs(pos, group, filter);
      }

      @Override
      public void onSuccess(final ApiResponse<Void> response) {
        // Nothing is reloaded here, so the activity's records are emptied without a new fetch.
        activity.clearRecords();

      }
    };

    ProgressTask<Void> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

}
