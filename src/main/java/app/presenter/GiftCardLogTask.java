/*
 * Issues gift-card requests for OpGiftCardLogActivity and routes their results back to it. Each
 * public method wraps one facade call in an ApiResponseHandler, hands that to a ProgressTask and
 * submits it to AsyncTask's shared thread pool. The handler's request() makes the call, and
 * onSuccess(), where present, passes the response data to a method on the activity. The three
 * facades and the activity are set once in the constructor and reused by every request.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.CashCloseOutFacade;
import app.facade.GiftCardFacade;
import app.facade.GiftCardLogFacade;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpGiftCardLogActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class GiftCardLogTask extends BasePresenter<OpGiftCardLogActivity> {

    private final GiftCardLogFacade cashService;
    private final CashCloseOutFacade cashInOutService;
    private final GiftCardFacade giftCardService;

    /**
     * Kept with its concrete type so the callbacks can call screen-specific methods such as
     * onLogUpdated, setCashCloseOut and setLogs.
     */
    private final OpGiftCardLogActivity activity;

    public GiftCardLogTask(OpGiftCardLogActivity activity) {
        super(activity);
        this.activity = activity;
        cashService = new GiftCardLogFacade(activity);
        cashInOutService = new CashCloseOutFacade(activity);
        giftCardService = new GiftCardFacade(activity);
    }

    /**
     * Sends the given log entry together with the CashInOut through addGiftCardLog. It then hands
     * both the original entry and the returned list to onLogUpdated, so the activity gets what was
     * sent as well as the list that came back.
     */
    public void loadGiftCardLogs(final GiftCardLog giftCard, final CashInOut cio) {
        ProgressTask<List<GiftCardLog>> task = new ProgressTask<>(
                new ApiResponseHandler<List<GiftCardLog>>(activity) {

                    @Override
                    public ApiResponse<List<GiftCardLog>> request() {
                        return cashService.addGiftCardLog(giftCard,cio);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<GiftCardLog>> response) {
                        activity.onLogUpdated(giftCard, response.getData());
                    }

                }, activity);
        // executeOnExecutor with the thread pool lets this task run alongside other pending tasks,
        // instead of queueing behind them on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The id goes to the gift-card facade's deleteGiftCard, not to the log facade. The activity is
     * closed only from the success callback.
     */
    public void deleteGiftCardLog(final int id) {
        ProgressTask<Void> task = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {

                    @Override
                    public ApiResponse<Void> request() {
                        return giftCardService.deleteGiftCard(id);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.finish();
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCashCloseOut(final int id) {
        ProgressTask<CashCloseOut> task = new ProgressTask<>(
                new ApiResponseHandler<CashCloseOut>(activity) {

                    @Override
                    public ApiResponse<CashCloseOut> request() {
                        // The second argument is always 0 here; only the id varies between calls.
                        return cashInOutService.getCashCloseOut(id, 0);
                    }

                    @Override
                    public void onSuccess(ApiResponse<CashCloseOut> response) {
                        activity.setCashCloseOut(response.getData());
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches the log entries for the given id through queryGiftCardLogsById and replaces the
     * activity's list through setLogs.
     */
    public void loadGiftCardLogsByCard(final int id) {
        ProgressTask<List<GiftCardLog>> task = new ProgressTask<>(
                new ApiResponseHandler<List<GiftCardLog>>(activity) {

                    @Override
                    public ApiResponse<List<GiftCardLog>> request() {
                        return cashService.queryGiftCardLogsById(id);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<GiftCardLog>> response) {
                        activity.setLogs(response.getData());
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Only request() is overridden, so this presenter sends no result back to the activity after
     * the update.
     */
    public void updateGiftCard(final GiftCard giftcard) {
        ProgressTask<Void> task = new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {

                    @Override
                    public ApiResponse<Void> request() {
                        return giftCardService.updateGiftCard(giftcard);
                    }

                }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
