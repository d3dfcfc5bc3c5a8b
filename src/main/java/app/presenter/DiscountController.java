/*
 * Discount screen presenter: each public method wraps one DiscountFacade call in an anonymous
 * ApiResponseHandler, starts it through a ProgressTask on AsyncTask's shared thread pool, and on
 * success hands the returned discount list to the activity's onDiscountsLoaded. Every method
 * reports to that same callback, so whichever request finishes last decides what the screen is
 * given. No state is kept between calls.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.DiscountFacade;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrDiscountActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class DiscountController extends BasePresenter<MgrDiscountActivity> {

    /**
     * Used by every handler as its context, by every ProgressTask, and as the target of
     * onDiscountsLoaded.
     */
    private final MgrDiscountActivity activity;
    private final DiscountFacade discountService;

    public DiscountController(MgrDiscountActivity activity) {
        super(activity);
        this.activity = activity;
        this.discountService = new DiscountFacade(activity);
    }

    /**
     * Passes the whole filter object to queryDiscount; the handler captures the reference, so
     * fields the caller changes before request() runs are the ones that get sent.
     */
    public void findDiscounts(final Discount discount) {
        ApiResponseHandler<List<Discount>> handler =
                new ApiResponseHandler<List<Discount>>(activity) {
                    @Override
                    public ApiResponse<List<Discount>> request() {
                        return discountService.queryDiscount(discount);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Discount>> response) {
                        activity.onDiscountsLoaded(response.getData());
                    }
                };
        // THREAD_POOL_EXECUTOR lets this task run alongside others instead of queuing behind them
        // as execute() would; the null Void[] means the task gets no parameters.
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Only getId() is used, and it is read inside request(), so a null discount fails when the
     * task runs rather than at this call.
     */
    public void findDiscountsById(final Discount discount) {
        ApiResponseHandler<List<Discount>> handler =
                new ApiResponseHandler<List<Discount>>(activity) {
                    @Override
                    public ApiResponse<List<Discount>> request() {
                        return discountService.queryDiscountById(discount.getId());
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Discount>> response) {
                        activity.onDiscountsLoaded(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Takes no filter: listDiscounts supplies the list, which goes to the same callback as the
     * filtered queries.
     */
    public void loadAllDiscounts() {
        ApiResponseHandler<List<Discount>> handler =
                new ApiResponseHandler<List<Discount>>(activity) {
                    @Override
                    public ApiResponse<List<Discount>> request() {
                        return discountService.listDiscounts();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Discount>> response) {
                        activity.onDiscountsLoaded(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the discount to searchDiscounts and shows the returned list through onDiscountsLoaded,
     * the same path as the lookups above.
     */
    public void updateDiscount(final Discount discount) {
        ApiResponseHandler<List<Discount>> handler =
                new ApiResponseHandler<List<Discount>>(activity) {
                    @Override
                    public ApiResponse<List<Discount>> request() {
                        return discountService.searchDiscounts(discount);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Discount>> response) {
                        activity.onDiscountsLoaded(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
