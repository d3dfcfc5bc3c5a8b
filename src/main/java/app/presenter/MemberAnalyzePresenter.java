/*
 * Runs one of three list queries on the thread pool over a from and to date-time range, picked by
 * the analysis type. The rows go to activity.updateAnalyzeList. Type 3 reads reward point logs,
 * type 4 gift logs, and any other value member orders through the order report facade. The three
 * results have different element types. They therefore travel as a list of unknown type and arrive
 * as a list of Object.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.MemberAnalyzeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import app.facade.MemberGiftFacade;
import app.facade.MemberRewardFacade;
import app.facade.OrderReportFacade;

/**
 * Loads the member statistics that MemberAnalyzeActivity shows: member transactions (type 1),
 * reward point logs (type 3) or gift logs (type 4), through the same facades as the member record
 * screens.
 */
public class MemberAnalyzePresenter extends BasePresenter<MemberAnalyzeActivity> {

    private final MemberAnalyzeActivity activity;

    public MemberAnalyzePresenter(MemberAnalyzeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * fromDateTime and toDateTime go unchanged to whichever facade is picked.
     */
    public void loadAnalyze(final int analyzeType, final String fromDateTime, final String toDateTime) {
        ApiResponseHandler<List<?>> handler = new ApiResponseHandler<List<?>>(activity) {
            @Override
            public ApiResponse<List<?>> request() {
                ApiResponse<? extends List<?>> response;
                // Any type other than 3 or 4, for example 1 or 0, falls to the last branch.
                if (analyzeType == 3) {
                    response = new MemberRewardFacade(activity).listMemberRewardLogs(fromDateTime, toDateTime, "");
                } else if (analyzeType == 4) {
                    response = new MemberGiftFacade(activity).listMemberGiftLogs(fromDateTime, toDateTime, "");
                } else {
                    response = new OrderReportFacade(activity).listOrders(fromDateTime, toDateTime, "");
                }
                // The unchecked cast does nothing at run time because of type erasure; it only
                // lets the three differently typed responses share one handler.
                return (ApiResponse<List<?>>) response;
            }

            @Override
            public void onSuccess(ApiResponse<List<?>> response) {
                // Copied into a new ArrayList<Object>, so the activity can hold the rows without
                // knowing their type.
                activity.updateAnalyzeList(new ArrayList<Object>(response.getData()));
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
