/*
 * Fetches inventory analysis rows for a from/to range with an orderBySales flag and hands the
 * facade's ApiResponse to the analysis screen. The single method builds an ApiResponseHandler and
 * lets a ProgressTask tied to the activity run it on AsyncTask's thread pool. It calls
 * onAnalysisLoaded only on success.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOtherAnalysisActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventoryAnalysisFacade;

import java.util.List;

public class InventoryAnalysisPresenter extends BasePresenter<IaOtherAnalysisActivity> {

    private final IaOtherAnalysisActivity activity;
    private final InventoryAnalysisFacade analysisService;

    public InventoryAnalysisPresenter(IaOtherAnalysisActivity activity) {
        super(activity);
        this.activity = activity;
        this.analysisService = new InventoryAnalysisFacade(activity);
    }

    public void loadAnalysis(final String from, final String to, final boolean orderBySales) {
        new ProgressTask<>(new ApiResponseHandler<List<InventoryAnalysis>>(activity) {
            @Override
            public ApiResponse<List<InventoryAnalysis>> request() {
                // All three arguments pass through unchanged, so any check on the range is left to
                // the caller or the facade.
                return analysisService.queryInventoryAnalysis(from, to, orderBySales);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryAnalysis>> response) {
                activity.onAnalysisLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
