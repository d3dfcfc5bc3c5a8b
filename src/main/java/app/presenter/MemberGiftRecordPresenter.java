/*
 * Lists and deletes member gift log records for MgrMemberGiftRecordActivity through
 * MemberGiftFacade. Both methods take pos, group and filter and pass them unchanged to the facade.
 * Each runs its request in a ProgressTask on the thread pool and updates the activity only on
 * success: a list call shows the returned data and a delete call clears the shown records.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrMemberGiftRecordActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.MemberGiftFacade;

import java.util.List;

public class MemberGiftRecordPresenter extends BasePresenter<MgrMemberGiftRecordActivity> {

  private final MgrMemberGiftRecordActivity activity;
  private final MemberGiftFacade api;

  public MemberGiftRecordPresenter(MgrMemberGiftRecordActivity activity) {
    super(activity);
    this.activity = activity;
    api = new MemberGiftFacade(activity);
  }

  public void loadGiftLogs(final String pos, final String group, final String filter) {
    ApiResponseHandler<List<MemberGiftLog>> result = new ApiResponseHandler<List<MemberGiftLog>>(
        activity) {

      @Override
      public ApiResponse<List<MemberGiftLog>> request() {
        return api.listMemberGiftLogs(pos, group, filter);
      }

      @Override
      public void onSuccess(final ApiResponse<List<MemberGiftLog>> response) {
        // Only the data list reaches the activity, not the status or the rest of the response.
        activity.showRecords(response.getData());
      }
    };

    ProgressTask<List<MemberGiftLog>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  public void deleteGiftLog(final String pos, final String group, final String filter) {
    ApiResponseHandler<Void> result = new ApiResponseHandler<Void>(activity) {

      @Override
      public ApiResponse<Void> request() {
        // Uses the same three filter arguments as the list call, so a delete can target the set
        // that loadGiftLogs showed.
        return api.deleteMemberGiftLogs(pos, group, filter);
      }

      @Override
      public void onSuccess(final ApiResponse<Void> response) {
        // The shown records are cleared directly, with no follow-up loadGiftLogs call.
        activity.clearRecords();
      }
    };

    ProgressTask<Void> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

  }

}
