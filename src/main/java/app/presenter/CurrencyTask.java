/*
 * Loads and changes the currency list of SettingCurrencyActivity through CurrencyFacade. Every
 * public method wraps one facade call that answers with a list of currencies in an
 * ApiResponseHandler and runs it in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR. It passes
 * the whole ApiResponse, not just its data, to onCurrenciesLoaded, so each call ends by handing
 * the screen a fresh list. The activity and facade, fixed in the constructor, are the only shared
 * state.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.SettingCurrencyActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.CurrencyFacade;

import java.util.List;

public class CurrencyTask extends BasePresenter<SettingCurrencyActivity> {

    private final SettingCurrencyActivity activity;
    private final CurrencyFacade service;

    public CurrencyTask(SettingCurrencyActivity activity) {
        super(activity);
        this.activity = activity;
        service = new CurrencyFacade(activity);
    }

    /**
     * The save answer is itself a currency list, so the screen is updated from it without a
     * separate load call.
     */
    public void saveCurrency(Currency currency) {
        ApiResponseHandler<List<Currency>> responseHandler = new ApiResponseHandler<List<Currency>>(activity) {

            @Override
            public ApiResponse<List<Currency>> request() {
                return service.saveCurrency(currency);
            }

            @Override
            public void onSuccess(ApiResponse<List<Currency>> data) {
                activity.onCurrenciesLoaded(data);
            }
        };

        ProgressTask<List<Currency>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * Only currency.getId() is sent, so currency must not be null or getId throws
     * NullPointerException when request() runs.
     */
    public void deleteCurrency(Currency currency) {
        ApiResponseHandler<List<Currency>> responseHandler = new ApiResponseHandler<List<Currency>>(activity) {

            @Override
            public ApiResponse<List<Currency>> request() {
                return service.loadCurrency(currency.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<Currency>> data) {
                activity.onCurrenciesLoaded(data);
            }
        };

        ProgressTask<List<Currency>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Two calls made quickly each start their own task, and both responses reach
     * onCurrenciesLoaded in the order the tasks complete.
     */
    public void loadCurrencies() {
        ApiResponseHandler<List<Currency>> responseHandler = new ApiResponseHandler<List<Currency>>(activity) {

            @Override
            public ApiResponse<List<Currency>> request() {
                return service.listCurrencies();
            }

            @Override
            public void onSuccess(ApiResponse<List<Currency>> data) {
                activity.onCurrenciesLoaded(data);
            }
        };

        ProgressTask<List<Currency>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends both the currency and queryCode to listCurrenciesByCode and shows the list it returns.
     */
    public void updateCurrency(Currency currency, String queryCode) {
        ApiResponseHandler<List<Currency>> responseHandler = new ApiResponseHandler<List<Currency>>(activity) {

            @Override
            public ApiResponse<List<Currency>> request() {
                return service.listCurrenciesByCode(currency, queryCode);
            }

            @Override
            public void onSuccess(ApiResponse<List<Currency>> data) {
                activity.onCurrenciesLoaded(data);
            }
        };

        ProgressTask<List<Currency>> asyncTask = new ProgressTask<>(responseHandler, activity);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
