/*
 * Runs promotion-discount operations off the UI thread and reports the results back to the hosting
 * activity. Each public method wraps one PromotionDiscountFacade call in an anonymous
 * ApiResponseHandler. Its request() runs inside a ProgressTask on AsyncTask's shared thread pool,
 * and its onSuccess, where one is overridden, passes the response to a PromotionHost callback. The
 * activity given to the constructor serves as the handler and task context, the facade's context
 * and the callback target. Each call starts its own task on a pool executor, so calls that overlap
 * may finish in any order.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.PromotionHost;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;

import app.facade.PromotionDiscountFacade;

import java.util.List;
import java.util.Map;

public class PromotionDiscountPresenter extends BasePresenter<PromotionHost> {

    /**
     * Used as the context for every ApiResponseHandler and ProgressTask created here.
     */
    private final BaseActivity activity;

    /**
     * The same object as activity, cast once so that the callbacks can reach the PromotionHost
     * methods.
     */
    private final PromotionHost host;
    private final PromotionDiscountFacade discountService;

    public PromotionDiscountPresenter(BaseActivity view) {
        super(view);
        this.activity = view;
        // The cast throws ClassCastException if the activity does not implement PromotionHost, so
        // a wrong host fails at construction and not in a later callback.
        host = (PromotionHost) view;
        this.discountService = new PromotionDiscountFacade(view);
    }

    /**
     * Sends the given promotion to findPromotionDiscounts and passes the whole response, not just
     * its data, to onPromotionsRefreshed.
     */
    public void addPromotion(PromotionDiscount promotion) {
        ApiResponseHandler<List<PromotionDiscount>> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<List<PromotionDiscount>> request() {
                return discountService.findPromotionDiscounts(promotion);
            }

            @Override
            public void onSuccess(ApiResponse<List<PromotionDiscount>> response) {
                host.onPromotionsRefreshed(response);
            }
        };

        // null becomes the whole params array, so request() takes its input from captured
        // variables instead.
        new ProgressTask<List<PromotionDiscount>>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends only promotion.getId() to the facade. The id is read inside request(), so a null
     * promotion fails when the task runs, not at this call.
     */
    public void deletePromotion(PromotionDiscount promotion) {
        ApiResponseHandler<List<PromotionDiscount>> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<List<PromotionDiscount>> request() {
                return discountService.getPromotionDiscountsById(promotion.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<PromotionDiscount>> response) {
                host.onPromotionsRefreshed(response);
            }
        };

        new ProgressTask<List<PromotionDiscount>>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The only method here whose result goes to onPromotionsLoaded instead of
     * onPromotionsRefreshed.
     */
    public void loadPromotions() {
        ApiResponseHandler<List<PromotionDiscount>> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<List<PromotionDiscount>> request() {
                return discountService.getPromotionDiscountList();
            }

            @Override
            public void onSuccess(ApiResponse<List<PromotionDiscount>> response) {
                host.onPromotionsLoaded(response);
            }
        };

        new ProgressTask<List<PromotionDiscount>>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Unlike the list methods, this unwraps the response and gives the host only getData(), a
     * Long-to-String map.
     */
    public void loadPromotionNames() {
        ApiResponseHandler<Map<Long, String>> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Map<Long, String>> request() {
                return discountService.getPromotionDiscountNames();
            }

            @Override
            public void onSuccess(ApiResponse<Map<Long, String>> response) {
                host.onPromotionNamesLoaded(response.getData());
            }
        };

        new ProgressTask<Map<Long, String>>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Passes the promotion to savePromotionDiscount. The returned list reaches the host through
     * onPromotionsRefreshed, just like the add and delete paths.
     */
    public void updatePromotion(PromotionDiscount promo) {
        ApiResponseHandler<List<PromotionDiscount>> task = new ApiResponseHandler<List<PromotionDiscount>>(activity) {
            @Override
            public ApiResponse<List<PromotionDiscount>> request() {
                return discountService.savePromotionDiscount(promo);
            }

            @Override
            public void onSuccess(ApiResponse<List<PromotionDiscount>> response) {
                host.onPromotionsRefreshed(response);
            }
        };

        new ProgressTask<List<PromotionDiscount>>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * sortMap is captured and read only when the worker runs request(), so changes made to the map
     * after this call can still reach the facade.
     */
    public void sortPromotions(final Map<String, Integer> sortMap) {
        // Only request is overridden, so no sort-specific result reaches the activity.
        ApiResponseHandler<Void> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return discountService.updatePromotionDiscountOrder(sortMap);
            }
        };

        new ProgressTask<Void>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
